package com.sytenex.ztnr.custom;

/**
 * Error al resolver la URL de un stream.
 */
public class MediaClientError {

    /**
     * TIMEZONE means the server time could not be fetched or parsed. ENCRYPT means the token could
     * not be encrypted or URL-encoded.
     */
    public enum Type {
        TIMEZONE,
        ENCRYPT
    }

    public final Type mType;
    public final String mMessage;

    public MediaClientError(Type type, String message) {
        mType = type;
        mMessage = message;
    }
}
