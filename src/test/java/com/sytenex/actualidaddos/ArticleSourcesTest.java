package com.sytenex.actualidaddos;

import android.app.Application;
import android.os.Looper;

import com.sytenex.actualidaddos.util.ImagesManager;
import com.sytenex.apiclient.interfaces.JsonListener;
import com.sytenex.apiclient.parser.JsonParser;
import com.sytenex.apiclient.parser.ParseoObjetosApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.util.HashMap;
import java.util.Map;

import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What an article's page draws on besides its feed: image URLs and the API downloads (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class ArticleSourcesTest extends WithServer {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Type and id in the path, size, crop and preview in the query; the image host serves it. */
    @Test
    public void imageUrlNamesTypeIdAndSize() {
        assertEquals("http://img.sytenex.es/v/7?w=480&h=270&crop=si&preview=a.jpg",
                ImagesManager.getUrlService("7", "v", 480, 270, "si", "a.jpg"));
        // A height of 0 and a null preview are both left out of the query, so 320 by 0 gives only
        // w=320 and crop.
        String foto = ImagesManager.getUrlService("100010", "im", 320, 0, "no", null);
        assertEquals("http://img.sytenex.es/im/100010?w=320&crop=no", foto);
        // The image host answers this URL, so the download is not null.
        assertNotNull(ParseoObjetosApi.getStringFromUrl(app, foto));
    }

    /** ParseoObjetosApi hands on to JsonParser: the body or the JSON, null when the download fails. */
    @Test
    public void apiDownloadsGiveBodyOrNull() throws Exception {
        // getStringFromUrl gives the raw body, here a config JSON that holds an image field.
        assertTrue(ParseoObjetosApi.getStringFromUrl(app,
                "http://www.broadcaster.example/api/videos/100001/config/alacarta_videos.json").contains("\"image\":\""));
        assertEquals("Así ha sido la votación de los presupuestos en el Congreso", ParseoObjetosApi.getJSONfromURL(app,
                "http://www.sytenex.es/api/videos/100001.json").getJSONObject("page").getJSONArray("items").getJSONObject(0).getString("longTitle"));
        // An id the API does not serve gives null from both calls, not an exception.
        assertNull(ParseoObjetosApi.getStringFromUrl(app, "http://www.sytenex.es/api/videos/1.json"));
        assertNull(ParseoObjetosApi.getJSONfromURL(app, "http://www.sytenex.es/api/videos/1.json"));
    }

    /**
     * The JSON fetch that RtveRepository falls back on: fetches at the same time each answer their
     * own listener, and an empty body answers the error.
     */
    @Test
    public void asyncFetchesAnswerTheirOwnListenerAndAnEmptyBodyFails() throws Exception {
        String[] urls = {"http://www.sytenex.es/api/multimedias/100001.json",
                "http://www.sytenex.es/api/videos/100001.json", "http://www.sytenex.es/api/multimedias/vacio.json"};
        Map<String, String> got = new HashMap<>();
        // The size of the paused main looper's queue shows how many answers have been posted.
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // This first runs whatever is already queued, so that before counts only this test's
        // answers.
        shadowOf(Looper.getMainLooper()).idle();
        int before = queue.internalGetSize();
        for (String url : urls) {
            // Each listener captures its own url, so an answer delivered to the wrong listener is
            // stored under the wrong key and fails the checks below.
            JsonParser.getJSONfromURL(url, app, new JsonListener() {
                public void onSuccess(JSONObject json) { got.put(url, json.toString()); }
                public void onError(String error) { got.put(url, "error"); }
            });
        }
        // All three answers are posted before the main looper runs any of them.
        for (int i = 0; i < 50 && queue.internalGetSize() < before + 3; i++) Thread.sleep(100);
        // The wait lasts at most 5 s (50 rounds of 100 ms). Then the posted answers run on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected value is the synchronous fetch of the same URL.
        assertEquals(JsonParser.getJSONfromURL(urls[0]).toString(), got.get(urls[0]));
        assertEquals(JsonParser.getJSONfromURL(urls[1]).toString(), got.get(urls[1]));
        // The third URL's empty body reaches onError, which is recorded as "error".
        assertEquals("error", got.get(urls[2]));
    }
}
