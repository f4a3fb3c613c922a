package com.sytenex.apiclient.data;

import android.content.Context;

import com.sytenex.apiclient.data.webapi.APIGlobals;
import com.sytenex.apiclient.data.webapi.APIRequester;
import com.sytenex.apiclient.interfaces.JsonParserListener;
import com.sytenex.apiclient.interfaces.ListMultimediaListener;
import com.sytenex.apiclient.interfaces.MultimediaListener;
import com.sytenex.apiclient.model.MultimediaDto;
import com.sytenex.apiclient.model.Multimedias;
import com.sytenex.apiclient.parser.JsonParser;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Static entry points for loading multimedia. Each call first points the shared APIRequester at
 * its endpoint, so two calls with different endpoints in flight share whichever URL was set last.
 */
public class RtveRepository {
	
    /**
     * Obtiene una imagen
     * @param ctx El context de la app
     * @param endpoint El endpoint para consultar
     * @param idMultimedia El id de la img
     * @param listener Un listener para la implementacion del método assincrono
     */
    public static void getMultimediaImageById(final Context ctx, final String endpoint,String idMultimedia, final MultimediaListener listener) {
        // Establecemos el endpoint al que nos vamos a conectar
        APIRequester.getInstance().setEndpoint(endpoint);
        // The request only asks for the first item of the returned page. If the page has items,
        // the first is converted to a MultimediaDto; otherwise the listener receives null.
        APIRequester.getInstance().getMultimedias(APIGlobals.getGetMultimediaImagePath(idMultimedia), new Callback<Multimedias>() {
                    @Override
                    public void success(Multimedias multimedias, Response response) {
                        ArrayList<Multimedias.Page.Item> listItems = new ArrayList<Multimedias.Page.Item>();
                        // addAll on a null item list throws, so multimedias.getPage().getItems() must not be
                        // null. The null check below can never fail, because the list is always
                        // created just above.
                        listItems.addAll(multimedias.getPage().getItems());
                        if (listItems != null && !listItems.isEmpty()) {
                            listener.onSuccess(convertItemMultimediaDto(listItems.get(0)));
                        } else {
                            listener.onSuccess(null);
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        // Only a CONVERSION failure falls back to fetching the same URL again with
                        // JsonParser. Network and HTTP failures go straight to the listener.
                        if (error.getKind().equals(RetrofitError.Kind.CONVERSION)) {
                            // Si falla al convertir el objeto parseamos el json directamente
                        	JsonParser.getObjetosUrl(endpoint + "/" + APIGlobals.getGetMultimediaImagePath(idMultimedia), ctx,
                            		"com.sytenex.apiclient.model.MultimediaDto", new JsonParserListener() {

                                        // The fallback keeps the single-item contract: it delivers
                                        // the first parsed object, or null when the parsed list is
                                        // null or empty.
                                        @Override
                                        public void onSuccess(List<?> arg) {
                                            // This is an unchecked cast. It holds only if
                                            // JsonParser builds instances of the class name passed
                                            // above.
                                            List<MultimediaDto> listMultis = (List<MultimediaDto>) arg;
                                            if (listMultis != null && !listMultis.isEmpty()) {
                                                listener.onSuccess(listMultis.get(0));
                                            } else {
                                                listener.onSuccess(null);
                                            }
                                        }

                                        // The parser's own error string is dropped. The listener
                                        // always gets the original RetrofitError, so its kind is
                                        // still CONVERSION.
                                        @Override
                                        public void onError(String err) {
                                            listener.onError(error);
                                        }
                                    });
                        } else {
                        	listener.onError(error);
                        }
                    }
                }
        );
    }

    /**
     * Obtiene un multimedia
     * @param ctx El context de la app
     * @param endpoint El endpoint para consultar
     * @param idMultimedia El id del multimedia
     * @param listener Un listener para la implementacion del método assincrono
     */
    public static void getMultimediaById(final Context ctx, final String endpoint,String idMultimedia, final MultimediaListener listener) {
    	
    	// Establecemos el endpoint al que nos vamos a conectar
    	APIRequester.getInstance().setEndpoint(endpoint);
        // This follows the same flow as getMultimediaImageById, but under the multimedia path
        // instead of the image path. A page with no items gives onSuccess(null).
        APIRequester.getInstance().getMultimedias(APIGlobals.getGetMultimediaPath(idMultimedia), new Callback<Multimedias>() {
                    @Override
                    public void success(Multimedias multimedias, Response response) {
                        ArrayList<Multimedias.Page.Item> listItems = new ArrayList<Multimedias.Page.Item>();
                        listItems.addAll(multimedias.getPage().getItems());
                        if (listItems != null && !listItems.isEmpty()) {
                            listener.onSuccess(convertItemMultimediaDto(listItems.get(0)));
                        } else {
                            listener.onSuccess(null);
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        // The fallback URL joins endpoint and path with "/". The endpoint should
                        // therefore not end with "/", or the URL gets a double slash.
                        if (error.getKind().equals(RetrofitError.Kind.CONVERSION)) {
                            // Si falla al convertir el objeto parseamos el json directamente
                        	JsonParser.getObjetosUrl(endpoint + "/" + APIGlobals.getGetMultimediaPath(idMultimedia), ctx,
                            		"com.sytenex.apiclient.model.MultimediaDto", new JsonParserListener() {

                                        // This returns the first parsed object, or null when
                                        // nothing was parsed.
                                        @Override
                                        public void onSuccess(List<?> arg) {
                                            List<MultimediaDto> listMultis = (List<MultimediaDto>) arg;
                                            if (listMultis != null && !listMultis.isEmpty()) {
                                                listener.onSuccess(listMultis.get(0));
                                            } else {
                                                listener.onSuccess(null);
                                            }
                                        }

                                        // The parser's message is discarded and the Retrofit error
                                        // is reported instead.
                                        @Override
                                        public void onError(String err) {
                                            listener.onError(error);
                                        }
                                    });
                        } else {
                        	listener.onError(error);
                        }
                    }
                }
        );
    }

    /**
     * Obtiene un multimedia
     * @param ctx El context de la app
     * @param endpoint El endpoint para consultar
     * @param path El path de la url
     * @param listener Un listener para la implementacion del método assincrono
     */
    public static void getMultimediaByPath(final Context ctx, final String endpoint,String path, final MultimediaListener listener) {
    	
    	// Establecemos el endpoint al que nos vamos a conectar
    	APIRequester.getInstance().setEndpoint(endpoint);
        // The path is used exactly as given. With encoding off in APIInterface, any slashes or
        // query text in it reach the URL unchanged.
        APIRequester.getInstance().getMultimedias(path, new Callback<Multimedias>() {
                    @Override
                    public void success(Multimedias multimedias, Response response) {
                        ArrayList<Multimedias.Page.Item> listItems = new ArrayList<Multimedias.Page.Item>();
                        listItems.addAll(multimedias.getPage().getItems());
                        if (listItems != null && !listItems.isEmpty()) {
                            listener.onSuccess(convertItemMultimediaDto(listItems.get(0)));
                        } else {
                            listener.onSuccess(null);
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        // On a CONVERSION failure the raw JSON at endpoint + "/" + path is parsed
                        // as a fallback.
                        if (error.getKind().equals(RetrofitError.Kind.CONVERSION)) {
                            // Si falla al convertir el objeto parseamos el json directamente
                        	JsonParser.getObjetosUrl(endpoint + "/" + path, ctx,
                            		"com.sytenex.apiclient.model.MultimediaDto", new JsonParserListener() {

                                        // This yields the first parsed object, or null.
                                        @Override
                                        public void onSuccess(List<?> arg) {
                                            List<MultimediaDto> listMultis = (List<MultimediaDto>) arg;
                                            if (listMultis != null && !listMultis.isEmpty()) {
                                                listener.onSuccess(listMultis.get(0));
                                            } else {
                                                listener.onSuccess(null);
                                            }
                                        }

                                        // The RetrofitError is reported, not the parser's message.
                                        @Override
                                        public void onError(String err) {
                                            listener.onError(error);
                                        }
                                    });
                        } else {
                        	listener.onError(error);
                        }
                    }
                }
        );
    }

    /**
     * Obtiene una lista de multimedia
     * @param ctx El context de la app
     * @param endpoint El endpoint para consultar
     * @param path El path de la url
     * @param listener Un listener para la implementacion del método assincrono
     */
    public static void getMultimediasByPath(final Context ctx, final String endpoint,String path, final ListMultimediaListener listener) {
    	
    	// Establecemos el endpoint al que nos vamos a conectar
    	APIRequester.getInstance().setEndpoint(endpoint);
        // This is the list variant. Every item on the page is converted, not just the first.
        APIRequester.getInstance().getMultimedias(path, new Callback<Multimedias>() {
                    @Override
                    public void success(Multimedias multimedias, Response response) {
                        ArrayList<MultimediaDto> listMultis = new ArrayList<MultimediaDto>();
                        for (Multimedias.Page.Item item : multimedias.getPage().getItems()) {
                        	listMultis.add(convertItemMultimediaDto(item));
						}
                        // An empty page is reported as null rather than an empty list, so callers
                        // must handle null.
                        if (listMultis != null && !listMultis.isEmpty()) {
                            listener.onSuccess(listMultis);
                        } else {
                            listener.onSuccess(null);
                        }
                    }

                    // On a CONVERSION failure the list is parsed from the raw JSON at endpoint +
                    // "/" + path.
                    @Override
                    public void failure(RetrofitError error) {
                        if (error.getKind().equals(RetrofitError.Kind.CONVERSION)) {
                            // Si falla al convertir el objeto parseamos el json directamente
                        	JsonParser.getObjetosUrl(endpoint + "/" + path, ctx,
                            		"com.sytenex.apiclient.model.MultimediaDto", new JsonParserListener() {

                                        // The whole parsed list is passed on. An empty list
                                        // becomes null, matching the success branch.
                                        @Override
                                        public void onSuccess(List<?> arg) {
                                            List<MultimediaDto> listMultis = (List<MultimediaDto>) arg;
                                            if (listMultis != null && !listMultis.isEmpty()) {
                                                listener.onSuccess(listMultis);
                                            } else {
                                                listener.onSuccess(null);
                                            }
                                        }

                                        // The parser's message is discarded, and the original
                                        // RetrofitError is reported.
                                        @Override
                                        public void onError(String err) {
                                            listener.onError(error);
                                        }
                                    });
                        } else {
                        	listener.onError(error);
                        }
                    }
                }
        );
    }
    
    /**
     * This copies only the shown fields from the Retrofit item into a new MultimediaDto. Fields of
     * the DTO that are not set here stay at their defaults.
     */
    private static MultimediaDto convertItemMultimediaDto(Multimedias.Page.Item item){
    	MultimediaDto multi = new MultimediaDto();
    	multi.setContentType(item.getContentType());
    	// Sign is optional, and when it is absent the firma is left unset.
    	if (item.getSign() != null)
    		multi.setFirma(item.getSign().getFirma());
    	multi.setFoot(item.getFoot());
    	multi.setId(item.getId());
    	multi.setTitle(item.getTitle());
    	multi.setShortTitle(item.getShortTitle());
    	multi.setLongTitle(item.getLongTitle());
    	multi.setImageSeo(item.getImageSEO());
    	multi.setDuration(item.getDuration());
    	return multi;
    }
}
