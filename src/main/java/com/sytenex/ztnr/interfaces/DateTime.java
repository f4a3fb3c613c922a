package com.sytenex.ztnr.interfaces;

/**
 * Pide la hora del servidor a una URL y entrega el cuerpo de la respuesta sin tratar.
 */
public interface DateTime {

    /**
     * The body is passed on untouched; the caller trims and parses it.
     */
    void getTimeZone(String url, Callback listener);

    interface Callback {
        void onSuccess(String body);

        void onError(String error);
    }
}
