/*
 * Builds and caches an OkHttp client whose network interceptor stamps requests with a User-Agent
 * and extra headers, including a Referer made from the app name, app version and device model.
 * getHttpClient builds the client lazily and keeps it in a static field. Each setter calls reset
 * first, so the next getHttpClient rebuilds the client with the new value. newCall runs a GET
 * through that client asynchronously.
 */
package es.sytenex.headinfolib.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import es.sytenex.headinfolib.R;
import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class HeadInfoHttpClient implements RtveHttpClient {

    public static final String REFERER = "Referer";
    public static final String ANDROID = "Android";
    public static final String ESPACE = " ";

    /**
     * Both timeouts are in milliseconds: 20 s to read, 6 s to connect.
     */
    public static final int SOCKET_TIMEOUT = 20000;
    public static final int TIMEOUT = 6000;

    public final RtveInterceptor rtveInterceptor;

    private Context mContext = null;

    /**
     * Static, so the client and the built user agent are shared by all instances, and reset on any
     * instance discards them for all.
     */
    private static OkHttpClient customHttpClient;
    private static String userAgent = System.getProperty("http.agent");
    private String mUserAgentAdditional = null;
    private String mReferer = null;
    private Boolean mEnabledReferer = true;
    private Boolean mEnabledUserAgent = true;
    private Map<String, String> mHeaders;

    @Inject
    public HeadInfoHttpClient(Context context, RtveInterceptor rtveInterceptor) {
        mContext = context;

        this.rtveInterceptor = rtveInterceptor;
    }

    @Override
    public OkHttpClient getHttpClient() {
        if (customHttpClient == null) {

            // Stays "0" if the package lookup fails.
            String version = "0";
            try {
                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (mUserAgentAdditional == null || mUserAgentAdditional.length() == 0) {
                //Ejemplo: /Cosmos 5.0.0 Android
                mUserAgentAdditional = "/" + mContext.getString(R.string.app_name) + ESPACE + version + ESPACE + ANDROID;
            }

            // reset restores userAgent from the system property, so after a reset the suffix is
            // appended to the plain agent instead of piling onto an earlier one.
            if (mEnabledUserAgent) {
                userAgent = userAgent + mUserAgentAdditional;
            }

            customHttpClient = new OkHttpClient();

            //"Android_"nombre de la app"_"versión"_"tipo de dispositivo de la TML"
            if (mReferer == null || mReferer.length() == 0) {
                //Ejemplo: "Android_Cosmos_5.0.0_Galaxy Nexus"
                mReferer = ANDROID + "_" + mContext.getString(R.string.app_name) + "_" + version + "_" + Build.MODEL;
            }

            Map<String, String> map = new HashMap<>();

            if (mEnabledReferer) {
                map.put(REFERER, unnacent(mReferer));
            }

            // Custom headers are added after the Referer, so a custom "Referer" key replaces the
            // built one.
            if (mHeaders != null && !mHeaders.isEmpty()) {
                map.putAll(mHeaders);
            }
            rtveInterceptor.setHeaders(map);
            rtveInterceptor.setUserAgent(unnacent(userAgent));

            // Added as a network interceptor, so it acts on each request actually sent over the
            // network, redirects included.
            customHttpClient.networkInterceptors().add(rtveInterceptor);
            customHttpClient.setConnectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
            customHttpClient.setReadTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS);
        }
        return customHttpClient;
    }

    @Override
    public void newCall(String url, Callback listener) {
        final Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient httpClient = getHttpClient();
        Call call = httpClient.newCall(request);
        call.enqueue(listener);
    }

    @Override
    public void setUserAgentAdditionalInfo(String userAgentAdditionalInfo) {
        // Resetting before storing makes the next getHttpClient build a fresh client with this
        // value; the setters below follow the same pattern.
        reset();
        mUserAgentAdditional = userAgentAdditionalInfo;
    }

    @Override
    public void setReferer(String referer) {
        reset();
        mReferer = referer;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        reset();
        mHeaders = headers;
    }

    @Override
    public void enableReferer(boolean enableReferer) {
        reset();
        mEnabledReferer = enableReferer;
    }

    @Override
    public void enableUserAgent(boolean enableUserAgent) {
        reset();
        mEnabledUserAgent = enableUserAgent;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Restores the plain system user agent and drops the cached client; nothing is rebuilt until
     * getHttpClient is next called.
     */
    public void reset() {
        userAgent = System.getProperty("http.agent");
        customHttpClient = null;
    }

    private String unnacent(String s) {
        // NFD splits each accented letter into its base letter plus a combining mark, and the
        // regex then drops every non-ASCII char; for example "Canción" becomes "Cancion".
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

}
