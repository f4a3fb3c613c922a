package com.sytenex.apiclient.parser;

import android.content.Context;

import org.json.JSONObject;

/**
 * Descargas bloqueantes de la API (llamar fuera del hilo principal). La descarga la hace JsonParser.
 */
public class ParseoObjetosApi {

    /**
     * @return el cuerpo de la respuesta, o null si falla
     */
    public static String getStringFromUrl(Context context, String url) {
        // Whatever JsonParser returns is passed on unchanged, null included. There is no retry and
        // no caching.
        return JsonParser.getStringFromUrl(url);
    }

    /**
     * @return el JSON de la respuesta, o null si falla
     */
    public static JSONObject getJSONfromURL(Context context, String url) {
        return JsonParser.getJSONfromURL(url);
    }
}
