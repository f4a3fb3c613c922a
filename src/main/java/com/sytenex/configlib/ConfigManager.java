/*
 * Fetches a configuration object of a caller-chosen Config subtype from a URL. getConfig starts a
 * new thread that calls request, which does a blocking HTTP GET and maps the body with Gson, then
 * posts the outcome to a main-looper Handler. Any exception from request is logged and turned into
 * a null result, so the callback receives onConfigRequestError rather than the exception itself.
 */
package com.sytenex.configlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sytenex.configlib.exception.RequestErrorException;
import com.sytenex.configlib.models.Config;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pide una {@link Config} remota en JSON. La descarga y el parseo van en un hilo aparte y el
 * callback se invoca siempre en el hilo principal.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";

    public static <T extends Config> void getConfig(final String url, final Class<T> type, final ConfigCallback<T> callback) {
        // Bound explicitly to the main looper, so getConfig works even when called from a thread
        // that has no Looper of its own.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                T config = null;
                try {
                    config = request(url, type);
                } catch (Exception e) {
                    Log.e(TAG, "Error al obtener la configuración " + url, e);
                }
                // Copied into a final local because the anonymous Runnable can capture only final
                // variables, and config is reassigned inside the try.
                final T result = config;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onConfigRequestSuccess(result);
                        } else {
                            callback.onConfigRequestError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Solo se leen los campos con @Expose, con el nombre de @SerializedName si lo tienen.
     */
    private static <T extends Config> T request(String url, Class<T> type) throws IOException, RequestErrorException {
        // openConnection does not contact the server yet; getResponseCode below connects and sends
        // the request with HttpURLConnection's default GET method.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 counts as failure, including other 2xx codes such as 204.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new RequestErrorException("HTTP " + code);
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            T config = gson.fromJson(reader, type);
            // Gson returns null for an empty body, so an empty response becomes an error here
            // rather than a null passed on as success.
            if (config == null) {
                throw new RequestErrorException("Configuración vacía");
            }
            return config;
        } finally {
            // Runs on success and on each throw, so the connection is released before the
            // exception reaches getConfig's catch.
            connection.disconnect();
        }
    }
}
