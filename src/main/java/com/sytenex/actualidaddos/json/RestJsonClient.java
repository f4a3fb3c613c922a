package com.sytenex.actualidaddos.json;

import com.sytenex.apiclient.parser.JsonParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cliente REST sencillo: descarga un JSON con GET y lo devuelve como JSONObject.
 */
public class RestJsonClient {

    /**
     * La descarga es la de JsonParser.getStringFromUrl, la misma que usa getJSONfromURL; a
     * diferencia de este, los fallos no se devuelven como null sino que se lanzan.
     *
     * @param url dirección del JSON
     * @return el objeto JSON de la respuesta
     * @throws IOException si no se pudo descargar
     * @throws JSONException si la respuesta no es un objeto JSON
     */
    public static JSONObject connect(String url) throws IOException, JSONException {
        String respuesta = JsonParser.getStringFromUrl(url);
        // null is the only failure signal from getStringFromUrl. It becomes an IOException so
        // callers handle a single error path.
        if (respuesta == null) {
            throw new IOException("No se pudo descargar " + url);
        }
        // Throws JSONException when the text is not a JSON object, for example when it is a
        // top-level array.
        return new JSONObject(respuesta);
    }
}
