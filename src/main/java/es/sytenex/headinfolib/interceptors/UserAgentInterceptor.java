/*
 * Adds the configured User-Agent and any extra headers to each outgoing OkHttp request, then
 * passes the rebuilt request down the chain. The setters only store values, and each later
 * intercept call reads them, so a change affects the next request rather than one already in
 * flight.
 */
package es.sytenex.headinfolib.interceptors;

import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Añade a cada petición una cabecera "User-Agent" con el valor asignado.
 *
 * Si se han asignado otras cabeceras, también se añaden a la petición.
 * */

public class UserAgentInterceptor implements RtveInterceptor {

    private  String userAgent = null;

    /**
     * The map is held by reference, so entries the caller changes in its own map after setHeaders
     * appear on later requests.
     */
    private Map<String, String> headers = null;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request originalRequest = chain.request();
        String originalUrl = originalRequest.urlString();
        Headers heads = originalRequest.headers();
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .url(originalUrl)
                .headers(heads);

        // header() replaces any User-Agent value the original request already carried.
        requestBuilder.header("User-Agent",userAgent);

         if (headers != null && !headers.isEmpty()){
             ArrayList<String> headerNames = new ArrayList<String>();
             headerNames.addAll(headers.keySet());
             // addHeader appends rather than replaces: if the request already has Accept: a and
             // the map maps Accept to b, the request goes out with both values.
             for (int i = 0; i < headerNames.size(); i++) {
                 requestBuilder.addHeader(headerNames.get(i), headers.get(headerNames.get(i)));
             }
         }

        Request newRequest;
        if (requestBuilder instanceof com.squareup.okhttp.Request.Builder) {
            // The request is built through the New Relic OkHttp2 instrumentation helper instead of
            // calling build() directly.
            newRequest = OkHttp2Instrumentation
                    .build(requestBuilder);
        } else {
            newRequest = requestBuilder.build();
        }
        return chain.proceed(newRequest);
    }


    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
