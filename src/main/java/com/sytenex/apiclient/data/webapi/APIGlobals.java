/*
 * Holds fixed base URLs and builds relative JSON paths from an id; the paths have no leading
 * slash, so callers either join them to an endpoint with "/" or pass them as a request's {path}.
 */
package com.sytenex.apiclient.data.webapi;

/**
 * Contiene las Globales para la API de RTVE
 */
public abstract class APIGlobals {
	
	public static final String PLAYER_URL = "http://www.sytenex.es/m/moviles/Player_RTVEclan.json";
	
	public static final String ENDPOINT = "http://api.sytenex.es";
	
	public static final String INITIAL_CONFIG_ENDPOINT = "http://www.sytenex.es/";

    public static final String PAGE = "page";
    public static final String SIZE = "size";
    
    public static String getGetVideosPath(String id) {
    	return "api/programas/" + id + "/videos.json";
    }
    
    /**
     * For id "42" this returns "api/multimedias/42.json".
     */
    public static String getGetMultimediaPath(String id) {
    	return "api/multimedias/" + id + ".json";
    }
    
    public static String getGetMultimediaImagePath(String id) {
    	return "api/imagenes/" + id + ".json";
    }
    
}
