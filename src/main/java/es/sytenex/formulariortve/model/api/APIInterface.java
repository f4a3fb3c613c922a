/*
 * Declares one Retrofit call that POSTs an already form-encoded string body to the form path and
 * delivers the response asynchronously to the callback.
 */
package es.sytenex.formulariortve.model.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedString;

public interface APIInterface {

    @Headers({ "Content-Type:application/x-www-form-urlencoded" })
    @POST(APIGlobals.FORM_PATH)
    void submitForm(@Body TypedString typedString, Callback<Response> callback);

}
