package com.sytenex.ztnr.model;

/**
 * Tipo de contenido de un Asset; elige el formato de la URL del stream.
 */
public enum ContentType {
    /**
     * The constant's name goes into the token, so renaming one changes what the server receives.
     */
    AUDIO,
    VIDEO
}
