package com.sytenex.ztnr.interfaces;

/**
 * Cifrado con clave de una cadena, tal como lo espera el servidor de streams.
 */
public interface Encrypt {

    /**
     * ZtnrClient treats a null or empty result as an encryption failure.
     */
    String encrypt(String cadena, String strkey);

    String decrypt(String cadena, String strkey);
}
