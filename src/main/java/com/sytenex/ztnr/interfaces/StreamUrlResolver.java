package com.sytenex.ztnr.interfaces;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.model.Asset;

/**
 * Obtiene la URL del stream de un Asset; el resultado llega por el Callback.
 */
public interface StreamUrlResolver {

    /**
     * ZtnrClient calls exactly one of the two callback methods, once, after the server time
     * arrives.
     */
    void resolve(Asset asset, Callback callback);

    interface Callback {
        void onResolved(String streamUrl);

        void onResolvingError(MediaClientError error);
    }
}
