package com.sytenex.actualidaddos.util;

import com.sytenex.apiclient.parser.JsonParser;

import java.io.IOException;

/**
 * Lee el cuerpo de una página como texto.
 */
public class URLConnectionReader {

    /**
     * Hace la descarga con JsonParser.getStringFromUrl (admite gzip); lanza una excepción en lugar
     * de devolver null si no se pudo leer.
     */
    public static String getText(String url) throws Exception {
        String texto = JsonParser.getStringFromUrl(url);
        // null is the only failure signal from getStringFromUrl. It is turned into an exception so
        // callers need no null check.
        if (texto == null) {
            throw new IOException("No se pudo leer " + url);
        }
        return texto;
    }
}
