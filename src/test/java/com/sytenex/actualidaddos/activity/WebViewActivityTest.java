/*
 * Robolectric tests of the web section screens: WebViewActivity, opened from the OPML's web
 * section or directly with a url extra, and FullScreenActivity. Link clicks are made by calling
 * the WebView client's shouldOverrideUrlLoading. Results are read from the shadow's last loaded
 * URL and from the activity's next started intent. start() opens the a-la-carta page, which the
 * media test expects to stay loaded with its marker.
 */
package com.sytenex.actualidaddos.activity;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.Tabable;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.parser.DataParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web section tab (issue 8): its page, and where its clicked links go. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends WithServer {

    /**
     * The Application context is used to build intents and to read R.string.url_opml.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The OPML's web section, parsed as OpmlLoader does, gives the tab's intent; its page's live link opens VideoDirectoActivity. */
    @Test
    public void liveLinkOfTheSectionPageStartsVideoDirecto() throws Exception {
        // The OPML is fetched from R.string.url_opml. The outline with version Videos is parsed
        // through DataParserFactory, and its Tabable gives the intent the tab would open.
        Opml opml = Opml.createOpml(app.getString(R.string.url_opml));
        Intent tab = null;
        for (OpmlOutline outline : opml.getBody().getOutlines()) {
            if ("Videos".equals(outline.getVersion())) {
                tab = ((Tabable) DataParserFactory.getDataParser(outline).parseData(opml, outline, app)).getIntent(app);
            }
        }
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, tab).setup().get();
        WebView webView = activity.findViewById(R.id.wv1);
        // The section's page must load with the app=noticiasapp marker already appended.
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://www.sytenex.es/m/alacarta.html?app=noticiasapp", loaded);

        // The page is read over HTTP and searched for the first href containing
        // directos-movil/android-. That link is then passed to the client as if clicked.
        String page = new String(new URL(loaded).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher live = Pattern.compile("href=\"([^\"]*directos-movil/android-[^\"]*)\"").matcher(page);
        assertTrue(page, live.find());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, live.group(1));
        // The click must start VideoDirectoActivity with the link as URL_STREAM, and the web view
        // keeps its page.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDirectoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(live.group(1), started.getStringExtra("URL_STREAM"));
        assertEquals(loaded, shadowOf(webView).getLastLoadedUrl());

        // VideoDirectoActivity built from that intent loads the stream link into its own web view.
        VideoDirectoActivity stream = Robolectric.buildActivity(VideoDirectoActivity.class, started).setup().get();
        assertEquals(live.group(1), shadowOf((WebView) stream.findViewById(R.id.noticia_webview)).getLastLoadedUrl());
    }

    /** completarUrl works on the clicked link: "?" or "&" before the marker, none when it is there already. */
    @Test
    public void clickedLinksAreLoadedWithTheMarker() {
        WebView webView = start().findViewById(R.id.wv1);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Each case gives a clicked URL and then the URL expected to load. No query means
        // ?app=noticiasapp is added, an existing query means &app=noticiasapp, and a URL that
        // already has the marker loads unchanged. The mailto case shows the scheme is not checked,
        // so the marker is appended there too.
        String[][] cases = {
                {"http://www.sytenex.es/m/alacarta/tve/", "http://www.sytenex.es/m/alacarta/tve/?app=noticiasapp"},
                {"http://www.sytenex.es/m/buscar?q=tiempo", "http://www.sytenex.es/m/buscar?q=tiempo&app=noticiasapp"},
                {"http://www.sytenex.es/m/tiempo.html?app=noticiasapp", "http://www.sytenex.es/m/tiempo.html?app=noticiasapp"},
                {"http://www.sytenex.es/m/tiempo.html", "http://www.sytenex.es/m/tiempo.html?app=noticiasapp"},
                {"mailto:redaccion@sytenex.es", "mailto:redaccion@sytenex.es?app=noticiasapp"}};
        for (String[] c : cases) {
            client.shouldOverrideUrlLoading(webView, c[0]);
            assertEquals(c[1], shadowOf(webView).getLastLoadedUrl());
        }
    }

    /** An mp3 link goes to an audio player, an mp4 link to VideoActivity; the page stays, and only Back is consumed. */
    @Test
    public void mediaLinksGoToPlayers() {
        WebViewActivity activity = start();
        WebView webView = activity.findViewById(R.id.wv1);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "http://ztnr.sytenex.es/media/100001.mp3");
        assertEquals("audio/*", shadowOf(activity).getNextStartedActivity().getType());
        client.shouldOverrideUrlLoading(webView, "http://ztnr.sytenex.es/media/100001.mp4");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://ztnr.sytenex.es/media/100001.mp4", video.getDataString());
        assertEquals("http://www.sytenex.es/m/alacarta.html?app=noticiasapp", shadowOf(webView).getLastLoadedUrl());
        // onKeyDown returns false for volume up, so only Back is consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /** Full-screen web page: an mp4 link under a video path, with no query, opens VideoActivity and the page stays. */
    @Test
    public void fullScreenMp4LinkWithoutQueryGoesToPlayer() {
        // FullScreenActivity gets a page URL without the marker and loads it with ?app=noticiasapp
        // added. The mp4 link under /videos/ with no query is started as intent data, and the page
        // stays loaded.
        Intent intent = new Intent(app, FullScreenActivity.class).putExtra("url", "http://www.sytenex.es/m/tiempo.html");
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wv1);
        String mp4 = "http://www.sytenex.es/m/alacarta/videos/telediario/100001.mp4";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, mp4);
        assertEquals(mp4, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("http://www.sytenex.es/m/tiempo.html?app=noticiasapp", shadowOf(webView).getLastLoadedUrl());
    }

    private WebViewActivity start() {
        // Opens WebViewActivity on the a-la-carta page without the marker; the tests expect it to
        // be loaded with ?app=noticiasapp appended.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "http://www.sytenex.es/m/alacarta.html");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
