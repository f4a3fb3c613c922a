/*
 * Declares the Retrofit requests: each sends a GET with a JSON Accept header to the current
 * endpoint plus a caller-supplied path, and delivers the parsed body asynchronously to the given
 * Callback.
 */
package com.sytenex.apiclient.data.webapi;

import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.Episodes;
import com.sytenex.apiclient.model.Multimedias;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Interfaz con las llamadas a la API. Se utiliza Retrofit para la conexión.
 */
public interface APIInterface {
	
	/**
	 * encode = false leaves the path value unescaped, so a value such as "api/imagenes/7.json" is
	 * requested with its slashes as written rather than encoded.
	 */
	@GET("/{path}")
	@Headers("Accept: application/json")
	public void getEpisodes(@Path(value = "path", encode = false) String path, Callback<EpisodeDto> cb);
	
	@GET("/{path}")
	@Headers("Accept: application/json")
	public void getEpisodes(@Path(value = "path", encode = false) String path,
								@QueryMap Map<String, String> page,
								Callback<Episodes> cb);

	@GET("/{path}")
	@Headers("Accept: application/json")
	public void getMultimedias(@Path(value = "path", encode = false) String path,
								Callback<Multimedias> cb);
}
