package es.sytenex.headinfolib.interfaces;

import com.squareup.okhttp.Interceptor;

import java.util.Map;

/**
 * Interceptor que pone el User-Agent y las cabeceras asignadas en cada petición.
 */
public interface RtveInterceptor extends Interceptor {

    /**
     * As an OkHttp Interceptor it has an effect only once it is added to a client.
     */
    void setUserAgent(String userAgent);

    String getUserAgent();

    void setHeaders(Map<String, String> headers);

    Map<String, String> getHeaders();
}
