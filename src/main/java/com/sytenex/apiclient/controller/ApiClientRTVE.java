/*
 * Gives one method per list request to the content API. Each method either builds an endpoint path
 * from a fixed base and an id or a fixed suffix, or takes a caller's URL. Every path ends in a
 * ByUrl method, which runs the URL through Utils.testJsonUrl and passes it, the listener and the
 * dataBaseEnabled flag to the delegate stored in the constructor. Results reach the caller only
 * through the listener; no request method returns a value. The last three methods pass lifecycle
 * and cleanup calls to that same delegate.
 */
package com.sytenex.apiclient.controller;

import android.content.Context;

import com.sytenex.apiclient.utils.Utils;

import java.util.List;

public class ApiClientRTVE {
	private static final String TAG = "ApiClientRTVE";

	/**
	 * Delegate that does every request. Both constructors take it from getSharedInstance(context),
	 * and nothing in this class replaces it afterwards.
	 */
	private ApiClientRTVEDelegate apiRTVEDelegate;
	/**
	 * Sent with every request. It defaults to true, and only the two-argument constructor can
	 * change it; this class has no setter.
	 */
	private boolean dataBaseEnabled = true;

	/**
	 * Leaves dataBaseEnabled at its default of true.
	 */
	public ApiClientRTVE(Context context) {
        this.apiRTVEDelegate = ApiClientRTVEDelegate.getSharedInstance(context);
    }


    /**
     * Passing false here changes the flag sent on every later request from this instance.
     */
    public ApiClientRTVE(Context context, boolean dataBaseEnabled) {
        this.apiRTVEDelegate = ApiClientRTVEDelegate.getSharedInstance(context);
        this.dataBaseEnabled = dataBaseEnabled;
    }


    public interface ApiClientRTVEListener {
        /**
         * The element type is not fixed, so the caller must cast each element to the type that the
         * called list method produces.
         */
        void onFinish(List<?> objects);
    }


    /**
     * **********************
     * PROGRAMAS *
     * **********************
     */

    public void getListaProgramasByUrl(String url, ApiClientRTVEListener apiListener) {
        // The parameter is reassigned, so the delegate gets the value returned by testJsonUrl, not
        // the raw argument.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaProgramas(url, apiListener, dataBaseEnabled);
    }

    public void getListaProgramasById(String id, ApiClientRTVEListener apiListener) {
        // The id is joined into the path as it is, with no encoding: an id of 42 gives a path
        // ending in programas/42.json, and a null id becomes the text "null".
        getListaProgramasByUrl("http://www.sytenex.es/api/programas/" + id + ".json", apiListener);
    }

    /**
     * **********************
     * VIDEOS *
     * **********************
     */
    public void getListaVideosByUrl(String url, ApiClientRTVEListener apiListener) {
        // Same steps as every ByUrl method: pass the URL through testJsonUrl, then hand it to the
        // delegate method for this content type.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaVideos(url, apiListener, dataBaseEnabled);
    }

    public void getListaVideosById(String id, ApiClientRTVEListener apiListener) {
    	// The path built here already ends in .json, and it still goes through testJsonUrl in
    	// getListaVideosByUrl.
    	getListaVideosByUrl("http://www.sytenex.es/api/videos/" + id + ".json", apiListener);
    }
    
    public void getListaVideosMasVistos(ApiClientRTVEListener apiListener) {
    	// Fixed-endpoint variants take no id; only the path suffix differs from the other video
    	// lists.
    	getListaVideosByUrl("http://www.sytenex.es/api/videos/mas-vistos.json", apiListener);
    }
    
    public void getListaVideosMasPopulares(ApiClientRTVEListener apiListener) {
    	getListaVideosByUrl("http://www.sytenex.es/api/videos/mas-populares.json", apiListener);
    }

    /**
     * **********************
     * NOTICIAS *
     * **********************
     */
    public void getListaNoticiasByUrl(String url, ApiClientRTVEListener apiListener) {
        // News lists go to the delegate's getListaNoticias, whatever endpoint the caller's URL
        // points at.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaNoticias(url, apiListener, dataBaseEnabled);
    }

    public void getListaNoticiasById(String id, ApiClientRTVEListener apiListener) {
        getListaNoticiasByUrl("http://www.sytenex.es/api/noticias/" + id + ".json", apiListener);
    }
    
    public void getListaNoticiasMasVistos(ApiClientRTVEListener apiListener) {
    	getListaNoticiasByUrl("http://www.sytenex.es/api/noticias/mas-vistas.json", apiListener);
    }
    
    public void getListaNoticiasMasPopulares(ApiClientRTVEListener apiListener) {
    	getListaNoticiasByUrl("http://www.sytenex.es/api/noticias/mas-populares.json", apiListener);
    }
    
    public void getListaNoticiasTickerTodos(ApiClientRTVEListener apiListener) {
    	// The three ticker methods differ only in the path: the full ticker, or its noticias or
    	// deportes subset.
    	getListaNoticiasByUrl("http://www.sytenex.es/api/noticias/ticker.json", apiListener);
    }
    
    public void getListaNoticiasTickerNoticias(ApiClientRTVEListener apiListener) {
    	getListaNoticiasByUrl("http://www.sytenex.es/api/noticias/ticker/noticias.json", apiListener);
    }
    
    public void getListaNoticiasTickerDeportes(ApiClientRTVEListener apiListener) {
    	getListaNoticiasByUrl("http://www.sytenex.es/api/noticias/ticker/deportes.json", apiListener);
    }

    /**
     * **********************
     * AGRUPADORES *
     * **********************
     */

    public void getListaAgrupatorsByUrl(String url, ApiClientRTVEListener apiListener) {
        // Group lists use the delegate's getListaAgrupators.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaAgrupators(url, apiListener, dataBaseEnabled);
    }

    public void getListaAgrupatorsById(String id, ApiClientRTVEListener apiListener) {
        // The id is concatenated directly, as in the other ById builders.
        getListaAgrupatorsByUrl("http://www.sytenex.es/api/agrupadores/" + id + ".json", apiListener);
    }

    /**
     * **********************
     * AUDIOS *
     * **********************
     */

    public void getListaAudiosByUrl(String url, ApiClientRTVEListener apiListener) {
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaAudios(url, apiListener, dataBaseEnabled);
    }

    public void getListaAudiosById(String id, ApiClientRTVEListener apiListener) {
        getListaAudiosByUrl("http://www.sytenex.es/api/audios/" + id + ".json", apiListener);
    }
    
    public void getListaAudiosMasVistos(ApiClientRTVEListener apiListener) {
    	getListaAudiosByUrl("http://www.sytenex.es/api/audios/mas-vistos.json", apiListener);
    }
    
    public void getListaAudiosMasPopulares(ApiClientRTVEListener apiListener) {
    	getListaAudiosByUrl("http://www.sytenex.es/api/audios/mas-populares.json", apiListener);
    }

    /**
     * **********************
     * CADENAS *
     * **********************
     */

    public void getListaCadenasByUrl(String url, ApiClientRTVEListener apiListener) {
        // Channel lists use the delegate's getListaCadenas.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaCadenas(url, apiListener, dataBaseEnabled);
    }

    public void getListaCadenasById(String id, ApiClientRTVEListener apiListener) {
        getListaCadenasByUrl("http://www.sytenex.es/api/cadenas/" + id + ".json", apiListener);
    }

    /**
     * **********************
     * DIRECTOS *
     * **********************
     */
    public void getListaDirectosByUrl(String url, ApiClientRTVEListener apiListener) {
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaDirectos(url, apiListener, dataBaseEnabled);
    }

    public void getListaDirectosById(String id, ApiClientRTVEListener apiListener) {
        getListaDirectosByUrl("http://www.sytenex.es/api/directos/" + id + ".json", apiListener);
    }
    
    public void getListaDirectosProximos(ApiClientRTVEListener apiListener) {
    	getListaDirectosByUrl("http://www.sytenex.es/api/directos/proximos.json", apiListener);
    }
    
    public void getListaDirectosProximosEnVivo(ApiClientRTVEListener apiListener) {
    	getListaDirectosByUrl("http://www.sytenex.es/api/directos/en-vivo/proximos.json", apiListener);
    }
    
    public void getListaDirectosTodos(ApiClientRTVEListener apiListener) {
    	getListaDirectosByUrl("http://www.sytenex.es/api/directos/todos/proximos.json", apiListener);
    }
    
    public void getListaDirectosAhora(ApiClientRTVEListener apiListener) {
    	getListaDirectosByUrl("http://www.sytenex.es/api/directos/ahora.json", apiListener);
    }
    
    public void getListaDirectosAhoraEnVivo(ApiClientRTVEListener apiListener) {
    	getListaDirectosByUrl("http://www.sytenex.es/api/directos/en-vivo/ahora.json", apiListener);
    }
    
    public void getListaDirectosTodosAhora(ApiClientRTVEListener apiListener) {
    	getListaDirectosByUrl("http://www.sytenex.es/api/directos/todos/ahora.json", apiListener);
    }

    /**
     * **********************
     * MEDIOS *
     * **********************
     */
    public void getListaMediosByUrl(String url, ApiClientRTVEListener apiListener) {
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaMedios(url, apiListener, dataBaseEnabled);
    }

    public void getListaMediosById(String id, ApiClientRTVEListener apiListener) {
        getListaMediosByUrl("http://www.sytenex.es/api/medios/" + id + ".json", apiListener);
    }

    public void getListaMultimediaTypesByUrl(String url, ApiClientRTVEListener apiListener) {
        // Multimedia types have no id or fixed-endpoint builder, so callers must give the full
        // URL.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaMultimediaTypes(url, apiListener, dataBaseEnabled);
    }

    /**
     * **********************
     * SEASONS *
     * **********************
     */
    public void getListaSeasonsByUrl(String url, ApiClientRTVEListener apiListener) {
        // Seasons, sections and topics can only be fetched by URL; each goes to its own delegate
        // method.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaSeasons(url, apiListener, dataBaseEnabled);
    }

    /**
     * **********************
     * SECTIONS *
     * **********************
     */
    public void getListaSectionsByUrl(String url, ApiClientRTVEListener apiListener) {
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaSections(url, apiListener, dataBaseEnabled);
    }

    /**
     * **********************
     * TOPICS *
     * **********************
     */
    public void getListaTopicsByUrl(String url, ApiClientRTVEListener apiListener) {
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaTopics(url, apiListener, dataBaseEnabled);
    }

    /**
     * **********************
     * COMMENTS *
     * **********************
     */
    public void getListaComentariosByUrl(String url, ApiClientRTVEListener apiListener) {
        // Goes to the delegate's getListaComentarios, which is not the same as getListaComments
        // used by getListaCommentsByUrl further down.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaComentarios(url, apiListener, dataBaseEnabled);
    }
    
    public void getListaComentariosVideoById(String id, ApiClientRTVEListener apiListener) {
    	// The id goes into the template with String.replace, so a null id throws
    	// NullPointerException here. Unlike plain concatenation, it does not become "null". For id
    	// 7 the path ends in videos/7/comentarios.json, because .json is added after the
    	// replacement.
    	getListaComentariosByUrl("http://www.sytenex.es/api/videos/XXXX/comentarios".replace("XXXX", id) + ".json", apiListener);
    }
    
    public void getListaComentariosNoticiasById(String id, ApiClientRTVEListener apiListener) {
    	getListaComentariosByUrl("http://www.sytenex.es/api/noticias/XXXX/comentarios".replace("XXXX", id) + ".json", apiListener);
    }

    /**
     * **********************
     * ENCUESTAS *
     * **********************
     */
    public void getListaEncuestasByUrl(String url, ApiClientRTVEListener apiListener) {
        // Poll lists use the delegate's getListaEncuestas.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaEncuestas(url, apiListener, dataBaseEnabled);
    }
    
    public void getListaEncuestasVideoById(String id, ApiClientRTVEListener apiListener) {
    	// Same template replacement as the comment builders: a null id throws, and .json is added
    	// after the id is put in.
    	getListaEncuestasByUrl("http://www.sytenex.es/api/videos/XXXX/encuestas".replace("XXXX", id) + ".json", apiListener);
    }
    
    public void getListaEncuestasNoticiasById(String id, ApiClientRTVEListener apiListener) {
    	getListaEncuestasByUrl("http://www.sytenex.es/api/noticias/XXXX/encuestas".replace("XXXX", id) + ".json", apiListener);
    }

    /**
     * **********************
     * OPCIONES DE ENCUESTAS *
     * **********************
     */
    public void getListaOpcionesEncuestasByUrl(String url, ApiClientRTVEListener apiListener) {
        // Poll options use their own delegate method.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaOpcionesEncuestas(url, apiListener, dataBaseEnabled);
    }
    
    public void getListaOpcionesEncuestasById(String id, ApiClientRTVEListener apiListener) {
    	// Puts the poll id into the encuestas/XXXX/opciones template, with the same null-id
    	// behaviour as the other replace builders.
    	getListaOpcionesEncuestasByUrl("http://www.sytenex.es/api/encuestas/XXXX/opciones".replace("XXXX", id) + ".json", apiListener);
    }

    /**
     * **********************
     * FOTOGALERIAS *
     * **********************
     */
    public void getListaFotogaleriasByUrl(String url, ApiClientRTVEListener apiListener) {
        // The delegate method name is singular (getListaFotogaleria), unlike this method.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaFotogaleria(url, apiListener, dataBaseEnabled);
    }

    public void getListaFotogaleriasById(String id, ApiClientRTVEListener apiListener) {
        getListaFotogaleriasByUrl("http://www.sytenex.es/api/fotogaleria/" + id + ".json", apiListener);
    }

    /**
     * **********************
     * IMAGENES *
     * **********************
     */
    public void getListaImagenesByUrl(String url, ApiClientRTVEListener apiListener) {
        // Image lists use the delegate's getListaImagenes.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaImagenes(url, apiListener, dataBaseEnabled);
    }

    public void getListaImagenesById(String id, ApiClientRTVEListener apiListener) {
        getListaImagenesByUrl("http://www.sytenex.es/api/imagenes/" + id + ".json", apiListener);
    }

    /**
     * **********************
     * PAGINADOS *
     * **********************
     */
    
    public void getListaPaginadosByUrl(String url, int page, String nombreClase, ApiClientRTVEListener apiListener) {
        // The page number and class name are passed to the delegate unchanged; this class does not
        // check either of them.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaPaginados(url, page, nombreClase, apiListener, dataBaseEnabled);
    }

    public void getListaPaginadosCompletaByUrl(String url, String nombreClase, ApiClientRTVEListener apiListener) {
        // Same as the paged request, but without a page number; the delegate gets only the URL and
        // class name.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaPaginadosCompleta(url, nombreClase, apiListener, dataBaseEnabled);
    }

    /**
     * **********************
     * MOMENTOS *
     * **********************
     */
    public void getListaMomentosByUrl(String url, ApiClientRTVEListener apiListener) {
        // Moment lists can only be fetched by URL.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaMomentos(url, apiListener, dataBaseEnabled);
    }

    /**
     * **********************
     * COMMENTS *
     * **********************
     */
    public void getListaCommentsByUrl(String url, ApiClientRTVEListener apiListener) {
        // Goes to getListaComments, which is not the same delegate method as getListaComentarios
        // used above.
        url = Utils.testJsonUrl(url);
        apiRTVEDelegate.getListaComments(url, apiListener, dataBaseEnabled);
    }

    /**
     * **********************
     * Others methods *
     * **********************
     */
    public void onStop() {
        // Only passes the call on to the delegate from getSharedInstance, so its effect reaches
        // whatever else holds that same delegate.
        apiRTVEDelegate.onStop();
    }

    public void onDestroy() {
        // Passes the call on to the delegate; this client keeps its reference afterwards and does
        // not block later requests itself.
        apiRTVEDelegate.onDestroy();
    }

    public void clearDatabase() {
        // Passes the cleanup on to the delegate whatever dataBaseEnabled is set to in this
        // instance.
        apiRTVEDelegate.clearDatabase();
    }

}
