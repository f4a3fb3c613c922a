package es.sytenex.headinfolib.interfaces;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

/**
 * Cliente http que añade a cada petición las cabeceras de identificación de la app.
 */
public interface RtveHttpClient {

    OkHttpClient getHttpClient();

    /**
     * The response or the failure arrives through the given OkHttp Callback.
     */
    void newCall(String url, Callback listener);

    void setUserAgentAdditionalInfo(String userAgentAdditionalInfo);

    void setReferer(String referer);

    void setHeaders(Map<String, String> headers);

    void enableReferer(boolean enableReferer);

    void enableUserAgent(boolean enableUserAgent);
}
