package com.sytenex.configlib;

import com.sytenex.configlib.models.Config;

/**
 * Callback para comunicar una petición de {@link Config}
 */
public interface ConfigCallback<T extends Config> {

    /**
     * Se le invoca si ha habido un retorno correcto de los datos
     *
     * @param result Son los datos pedidos
     */
    void onConfigRequestSuccess(T result);

    /**
     * Se le invoca si ha habido algún error al descargarse los datos
     */
    void onConfigRequestError();
}
