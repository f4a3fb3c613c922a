package com.sytenex.apiclient.data.webapi;

import retrofit.Endpoint;

/**
 * Endpoint de Retrofit cuya URL se puede cambiar después de construir el RestAdapter (setUrl).
 */
public class RTVEEndpoint implements Endpoint {

    /**
     * Requests use APIGlobals.ENDPOINT until setUrl replaces it.
     */
    private String url = APIGlobals.ENDPOINT;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return "default";
    }
}
