/*
 * Fetches the subtitle track for an asset in two asynchronous HTTP steps and hands the parsed cues
 * to a listener on the main thread. subtitlesParser requests a JSON document whose
 * page.items[0].src gives the subtitle file URL, getSubtitleSource downloads that file with the
 * same client, readSubtitles parses it on a new thread into Subtitle objects, and
 * setSubtitlesListener posts the list and the file URL to the main looper. The listener, the
 * handler and the result list are static and shared, so a second call overwrites them while an
 * earlier download may still be running. Request failures, a missing src and malformed JSON report
 * a null list and a null URL.
 */
package com.sytenex.playercore.audioplayer.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.sytenex.playercore.audioplayer.R;
import com.sytenex.playercore.audioplayer.utils.listeners.SubtitleListener;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.sytenex.headinfolib.impl.HeadInfoHttpClient;
import es.sytenex.headinfolib.interceptors.UserAgentInterceptor;
import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtitlesParser {

    private static final String TAG = "SubtitlesParser";

    private static ArrayList<Subtitle> subtitlesArray;
    private static SubtitleListener mSubtitleListener;
    private static Handler mMainHandler;

    /**
     * The assetId is formatted into the url_check_subtitles string, and the Handler is bound to
     * the context's main looper so the listener callback runs on the main thread.
     */
    public static void subtitlesParser(Context ctx, String assetId, SubtitleListener listener) {
        mSubtitleListener = listener;
        mMainHandler = new Handler(ctx.getMainLooper());
        String path = ctx.getString(R.string.url_check_subtitles, assetId);
        OkHttpClient client;
        // Only hosts containing "sytenex.es" get the client built with the user-agent interceptor;
        // any other URL gets a bare client.
        if (path.contains("sytenex.es")) {
            RtveInterceptor mRtveInterceptor = new UserAgentInterceptor();
            HeadInfoHttpClient headInfoHttpClient = new HeadInfoHttpClient(ctx, mRtveInterceptor);
            client = headInfoHttpClient.getHttpClient();
        } else {
            client = new OkHttpClient();
        }

        // A 3 s connect timeout and a 20 s read timeout are set on whichever client was chosen,
        // and the second download reuses them.
        client.setConnectTimeout(3000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(20000L, TimeUnit.MILLISECONDS);

        Request request = new Request.Builder().url(path).build();
        Call call = OkHttp2Instrumentation.newCall(client, request);


        // Copied into a final local so the callback can reuse the same configured client,
        // interceptor and timeouts included, for the subtitle file.
        final OkHttpClient finalClient = client;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Something went wrong
                Log.e(TAG, e.toString());
                subtitlesArray = null;
                setSubtitlesListener(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read whatever the HTTP status, so an error page is parsed like any
                // other body and normally ends in the JSONException branch.
                String result = response.body().string();
                try {
                    String subUrl = getSubtitleUrl(result);
                    // A null src means the items array was empty.
                    if (subUrl != null) {
                        getSubtitleSource(finalClient, subUrl);
                    } else {
                        subtitlesArray = null;
                        setSubtitlesListener(null);
                    }
                } catch (JSONException e) {
                    // Something went wrong
                    Log.e(TAG, e.toString());
                    subtitlesArray = null;
                    setSubtitlesListener(null);
                }
            }
        });
    }

    private static void getSubtitleSource(OkHttpClient finalClient, String filepath) throws IOException {
        Request request = new Request.Builder().url(filepath).build();
        Call call = OkHttp2Instrumentation.newCall(finalClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Something went wrong
                Log.e(TAG, e.toString());
                subtitlesArray = null;
                setSubtitlesListener(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                // Parsing is moved off the network callback thread; the result reaches the
                // listener through the main-thread Handler.
                new Thread(new Runnable() {
                    public void run() {
                        readSubtitles(result, filepath);
                    }
                }).start();
            }
        });
    }

    /**
     * Parses SRT-like text: a numeric index line, a line containing -->, then text lines up to a
     * blank or numeric line. Example: "1", "00:00:01.000 --> 00:00:03.500", "<i>Hola</i>" gives
     * index 1, start 1000, end 3500 and text " Hola ".
     */
    private static void readSubtitles(String result, final String url) {
        // When result is null no listener call happens at all.
        if (result != null) {

            String[] subtitles = result.split("\n");

            // A new list replaces the previous one, so each parse starts from zero cues.
            subtitlesArray = new ArrayList<>();

            int i = 0;
            while (i < subtitles.length) {
                try {
                    // Lines before the first numeric line, such as a WEBVTT header, are skipped;
                    // isNumeric accepts anything parseDouble does, so "1.5" would start a cue,
                    // then fail parseInt, and the catch drops it.
                    if (subtitles[i].trim().isEmpty() || !isNumeric(subtitles[i].trim())) {
                        i++;
                        continue;
                    } else {
                        Subtitle aux = new Subtitle();
                        StringBuffer bf = new StringBuffer();

                        // Índice del subtítulo
                        aux.setIndex(Integer.parseInt(subtitles[i].trim()));
                        i++;
                        // If the line after the index has no -->, the cue is abandoned and that
                        // line is skipped too. When the index is the last line, this access throws
                        // and the catch below ends the loop.
                        if (subtitles[i].trim().isEmpty() || !isTime(subtitles[i].trim())) {
                            i++;
                            continue;
                        } else {
                            long[] times = parserTime(subtitles[i].trim());
                            aux.setStart(times[0]);
                            aux.setEnd(times[1]);
                            i++;
                        }

                        // Collects text lines until a blank line, a numeric-looking line or the
                        // end, so a text line made only of a number ends the cue.
                        while (i < subtitles.length && !subtitles[i].trim().isEmpty() && !isNumeric(subtitles[i].trim())) {
                            if (subtitles[i].contains("</c>")) {
                                String resultString = subtitles[i].replaceAll("</c>", "\n");
                                int endIndex = subtitles[i].indexOf(">");
                                int initIndex = subtitles[i].indexOf("<");
                                if (endIndex != -1) {
                                    String eliminar = subtitles[i].substring(initIndex, endIndex);
                                    subtitles[i] = subtitles[i].replaceAll(eliminar, " ");
                                }
                            }

                            // Carácter espacio si no es la primera línea
                            if (bf.length() != 0) {
                                // Joins multi-line cue text with single spaces.
                                bf.append(" ");
                            }
                            bf.append(subtitles[i]);
                            i++;
                        }

                        // Each <...> tag becomes a space and leftover angle brackets are removed,
                        // so "<b>Hi</b>" becomes " Hi ".
                        String subtituloFinal = bf.toString().replaceAll("(<)(.*?)(>)", " ").replaceAll("<", "").replaceAll(">", "");
                        aux.setText(subtituloFinal);
                        subtitlesArray.add(aux);
                    }
                    // Steps past the line that ended the text loop.
                    i++;
                } catch (Exception e) {
                    // A cue that fails to parse is dropped and the scan moves on past its line.
                    Log.d(TAG, e.toString());
                    i++;
                }
            }
            // Reports the file URL with the list even when no cue parsed, so the listener gets an
            // empty list rather than null.
            setSubtitlesListener(url);
        }
    }

    /**
     * The posted runnable reads the static subtitlesArray when it runs on the main thread, not
     * when it is posted.
     */
    private static void setSubtitlesListener(final String vttUrl) {
        if (mSubtitleListener != null) {
            Runnable myRunnable = new Runnable() {
                public void run() {
                    mSubtitleListener.setSubtitle(subtitlesArray, vttUrl);
                }
            };
            mMainHandler.post(myRunnable);
        } else {
            Log.i("SUB", "Num subt?tulos exception" + subtitlesArray.size());
        }
    }

    private static boolean isNumeric(String str) {
        boolean isNumeric = false;
        try {
            Double.parseDouble(str);
            isNumeric = true;
        } catch (NumberFormatException e) {
        }

        return isNumeric;
    }

    /**
     * Only looks for the arrow; malformed times are caught later when parserTime throws inside the
     * parse loop.
     */
    private static boolean isTime(String str) {
        boolean isTime = false;
        if (str.contains("-->")) {
            isTime = true;
        }
        return isTime;
    }

    /**
     * The start is everything before " --> "; the end is cut to its first 12 characters, so
     * "00:00:05.000 align:start" becomes "00:00:05.000". An end shorter than 12 characters throws
     * and the cue is dropped.
     */
    private static long[] parserTime(String cadena) {
        long[] tiempo = new long[2];
        String[] times = cadena.split(" --> ");
        long horaI = hourtosecond(times[0]);
        tiempo[0] = horaI;
        String secondDate = times[1].substring(0, 12);
        long horaF = hourtosecond(secondDate);
        tiempo[1] = horaF;
        return tiempo;

    }

    /**
     * Needs hours:minutes:seconds.millis: "00:01:02.500" gives 2 + 60 + 0 = 62 s, so 62 × 1000 +
     * 500 = 62500 ms. A time without an hour field makes horas[2] throw, dropping the cue, and the
     * millisecond digits are added as an integer, so ".5" adds 5, not 500.
     */
    private static long hourtosecond(String fecha) {
        String[] horas = fecha.split(":");
        int i = horas[2].indexOf(".");
        String sec = horas[2].substring(0, i);
        String mil = horas[2].substring(i + 1, horas[2].length());
        int segundos = 0, minutos = 0, hora = 0;
        segundos = Integer.parseInt(sec);
        minutos = Integer.parseInt(horas[1]) * 60;
        hora = Integer.parseInt(horas[0]) * 3600;
        return (segundos + minutos + hora) * 1000 + Integer.parseInt(mil);
    }

    /**
     * Reads page.items[0].src; returns null when the input is null or items is empty, and throws
     * JSONException when page, items or src is missing.
     */
    private static String getSubtitleUrl(String dataJSON) throws JSONException {

        String subtitleVtt = null;
        if (dataJSON != null) {
            JSONObject jsonObject = JSONObjectInstrumentation.init(dataJSON);
            JSONObject jsonPage = jsonObject.getJSONObject("page");
            JSONArray itemsJSON = jsonPage.getJSONArray("items");
            if (itemsJSON.length() > 0) {
                JSONObject itemJSON = (JSONObject) itemsJSON.get(0);
                if (itemJSON != null) {
                    subtitleVtt = itemJSON.getString("src");
                }
            }
        }

        return subtitleVtt;
    }
}
