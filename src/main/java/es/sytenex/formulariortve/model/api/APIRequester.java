/*
 * Builds one shared Retrofit adapter over OkHttp and uses it to send form submissions. Callers get
 * the object through getInstance, then call submitForm with every field value and a callback. The
 * values are put in a map under the APIGlobals keys, encoded by FormURLEncoder and handed to the
 * APIInterface proxy, which runs the POST asynchronously.
 */
package es.sytenex.formulariortve.model.api;

import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedString;

public class APIRequester {

    private static APIRequester instance = null;

    private APIInterface apiIface;
    private RestAdapter adapter;
    private RTVEEndpoint endpoint = new RTVEEndpoint();

    /**
     * Constructor for {@link APIRequester} class.
     */
    private APIRequester() {

        OkHttpClient client = new OkHttpClient();
        // FULL logging writes each request and response, headers and bodies included, to Logcat
        // under the RETROFIT tag set below.
        adapter = new RestAdapter
                .Builder()
                .setEndpoint(endpoint)
                .setClient(new OkClient(client))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("RETROFIT", msg);
                    }
                }).build();
        apiIface = adapter.create(APIInterface.class);
    }

    /**
     * Static method that retrieves the instance of the {@link APIRequester} class.
     *
     * @return The instance of the class.
     */
    public static APIRequester getInstance() {

        // Created on the first call; every later call returns the same adapter and proxy.
        if (instance == null) {
            instance = new APIRequester();
        }

        return instance;
    }


    public void submitForm(final String email, final String content,
                           final String appName, final String appVersion,
                           final String platform, final String osVersion,
                           final String device, final String messageType,
                           final String formId, final String submitForm,
                           final String pageNumber, final String ip,
                           final String ipCountry,

                           Callback<Response> cb) {

        // HashMap keeps no insertion order, so the fields appear in the body in no fixed order.
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put(APIGlobals.EMAIL_KEY, email);
        bodyMap.put(APIGlobals.CONTENT_KEY, content);
        bodyMap.put(APIGlobals.APP_NAME_KEY, appName);
        bodyMap.put(APIGlobals.APP_VERSION_KEY, appVersion);
        bodyMap.put(APIGlobals.PLATFORM_KEY, platform);
        bodyMap.put(APIGlobals.OSVERSION_KEY, osVersion);
        bodyMap.put(APIGlobals.DEVICE_KEY, device);
        bodyMap.put(APIGlobals.MESSAGE_TYPE_KEY, messageType);
        bodyMap.put(APIGlobals.FORM_ID_KEY, formId);
        bodyMap.put(APIGlobals.SUBMIT_FORM_KEY, submitForm);
        bodyMap.put(APIGlobals.PAGE_NUMBER_KEY, pageNumber);
        bodyMap.put(APIGlobals.IP, ip);
        bodyMap.put(APIGlobals.IP_COUNTRY, ipCountry);

        // If encoding throws, only the stack trace is printed: no request is sent and cb is never
        // called.
        try {
            TypedString body = FormURLEncoder.encode(bodyMap);
            // The call returns at once; the outcome arrives later through cb.
            apiIface.submitForm(body, cb);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
