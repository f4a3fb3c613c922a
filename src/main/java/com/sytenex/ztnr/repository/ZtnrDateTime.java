/*
 * Implements DateTime by sending an asynchronous request for the given url through RtveHttpClient
 * and passing the outcome to the caller's Callback. A transport failure becomes onError with the
 * exception's text. Any response that arrives, whatever its status code, becomes onSuccess with
 * the whole body read as a string.
 */
package com.sytenex.ztnr.repository;

import com.sytenex.ztnr.interfaces.DateTime;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import java.io.IOException;

import javax.inject.Inject;

public class ZtnrDateTime implements DateTime {

    RtveHttpClient mRtveHttpClient;

    @Inject
    public ZtnrDateTime(RtveHttpClient rtveHttpClient) {
        mRtveHttpClient = rtveHttpClient;
    }

    @Override
    public void getTimeZone(String url, final Callback listener) {
        mRtveHttpClient.newCall(url, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onError(e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // If reading the body throws an IOException, it leaves onResponse and is not
                // passed on to listener.onError.
                listener.onSuccess(response.body().string());
            }
        });
    }
}
