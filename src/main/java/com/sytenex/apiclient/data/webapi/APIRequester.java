package com.sytenex.apiclient.data.webapi;

import android.util.Log;

import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.Episodes;
import com.sytenex.apiclient.model.Multimedias;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Implementación de Retrofit para conectarse con la API de RTVE.
 */
public class APIRequester {

    /**
     * This is a lazily built singleton. getInstance has no synchronization, so the first call
     * should come from a single thread.
     */
    private static APIRequester instance = null;

    /**
     * This is a single mutable endpoint shared by every request made through this instance.
     * Changing it affects all later requests.
     */
    private RTVEEndpoint endpoint = null;

    private RestAdapter adapter;
    private APIInterface apiIface;
    
    private APIRequester() {  
    	
        endpoint = new RTVEEndpoint();

        // The adapter holds the RTVEEndpoint object, not a fixed URL. That lets setEndpoint change
        // the target after build().
        RestAdapter.Builder builder = new RestAdapter.Builder()
            .setEndpoint(endpoint);
        
        // Use OkHttp as the HTTP client
        OkHttpClient okClient = new OkHttpClient();
        builder = builder.setClient(new OkClient(okClient));

        // FULL logging writes headers and bodies of every request and response to logcat under the
        // tag "RETROFIT".
        builder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
            @Override
            public void log(String msg) {
                Log.i("RETROFIT", msg);
            }
        });

        adapter = builder.build();
        // The interface proxy is created once and reused for every call.
        apiIface = adapter.create(APIInterface.class);
    }
    
    public static APIRequester getInstance() {
        if (instance == null)
            instance = new APIRequester();

        return instance;
    }
    
    /**
     * Obtiene los Programas De RTVE
     * @param path El path de la url
     * @param cb Callback de Retrofit
     */
    public void getEpisodes(String path, Callback<EpisodeDto> cb) {
    	apiIface.getEpisodes(path, cb);
    }
    
    /**
     * Obtiene los Programas De RTVE
     * @param path El path de la url
     * @param page Parametros de la consulta
     * @param cb Callback de Retrofit
     */
    public void getEpisodes(String path, Map<String, String> page, Callback<Episodes> cb) {
    	apiIface.getEpisodes(path, page, cb);
    }
    
    /**
     * Obtiene los multimedias de RTVE
     * @param path : path de la url
     * @param cb : callback de Retrofit
     */
    public void getMultimedias(String path, Callback<Multimedias> cb) {
    	apiIface.getMultimedias(path, cb);
    }
    
    /**
     * Set the endpoint to the Retrofit API
     * @param endpointURL : url to which will connect
     */
    public void setEndpoint(String endpointURL) {
    	// This changes the URL for every later request from any caller. Requests already built
    	// keep their own URL.
    	endpoint.setUrl(endpointURL);
    }
}
