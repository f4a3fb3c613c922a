package com.sytenex.actualidaddos.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.ActualidadData;
import com.sytenex.actualidaddos.data.Tabable;
import com.sytenex.actualidaddos.model.Noticia;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.opml.OpmlLoader;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.apiclient.model.Video;
import com.sytenex.stats.StatsLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.xml.sax.helpers.AttributesImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import host.AppHost;
import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab (issue 7), reached through the splash as AppHost drives it, hence INSTRUMENTATION_TEST. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ActualidadActivityTest extends WithServer {

    /**
     * After the splash has loaded the config and the sections, the news tab's own intent starts
     * ActualidadActivity; tapping the article opens NoticiaActivity, whose page is the template with
     * the OPML's CSS and the item's content, its @@MEDIA turned into a video block from the stand-in's JSON.
     */
    @Test
    public void tappedArticleOpensTemplatedPageWithMediaResolved() throws Exception {
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        AppHost.start(new Intent(app, SplashActivity.class));
        // Polls up to 600 × 100 ms, about a minute, until the OPML load has finished, the
        // multimedia endpoint is set and the news section is registered, since the tab's intent
        // and the media lookup below need all three.
        for (int i = 0; i < 600 && !(OpmlLoader.bFinished && Utils.ENDPOINT_MULTIMEDIA != null && app.getSectionData("NOTICIAS") != null); i++) {
            AppHost.rest(100);
        }
        Activity news = AppHost.start(((Tabable) app.getSectionData("NOTICIAS")).getIntent(app));
        // Group 0, child 0 is the article; tap only returns the intent, and the article is started
        // from it on the next lines.
        Intent next = tap(news, 0, 0);
        assertEquals(NoticiaActivity.class.getName(), next.getComponent().getClassName());

        String page = page(AppHost.start(next));
        assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("color: #b31e28;"));
        assertTrue(page, page.contains("El pleno del Congreso ha aprobado esta ma&ntilde;ana"));
        assertTrue(page, page.contains("<a href=\"video://100001\">"));
        assertTrue(page, page.contains("http://img.broadcaster.example/v/100001?w=320&preview=video1.png"));
        assertTrue(page, page.contains("http://img.sytenex.es/im/100010?w=320&crop=no"));
        assertFalse(page, page.contains("@@"));

        // Marked as video, the media needs no type lookup: onCreate does not wait on its fetch, the page follows it.
        Noticia noticia = ((ActualidadData) app.getSectionData("NOTICIAS")).getNoticiaSeleccionada();
        // The stored notice is rewritten in place, so a NoticiaActivity built again from the same
        // intent sees the ",v" marker.
        noticia.setContenido(noticia.getContenido().replace("@@MEDIA[100001]", "@@MEDIA[100001,v]"));
        String[] atCreate = new String[1];
        Activity again = AppHost.onMain(() -> {
            Activity created = Robolectric.buildActivity(NoticiaActivity.class, next).create().get();
            // Read inside the same main-thread task, right after create(): null shows that
            // onCreate itself loaded no page.
            atCreate[0] = shadowOf((WebView) created.findViewById(R.id.noticia_webview)).getLastLoadedUrl();
            return created;
        });
        assertNull(atCreate[0]);
        assertTrue(page(again).contains("<a href=\"video://100001\">"));
    }

    /**
     * Notices lacking a part: a video one with no video URL opens VideoActivity by its id, an article with no
     * signature keeps its text whole, and a generic one whose guid is no number still sends its event.
     */
    @Test
    public void tappedNoticesLackingVideoUrlSignatureOrNumericGuid() throws Exception {
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        AppHost.start(new Intent(app, SplashActivity.class));
        // Waits on OPINIÓN rather than NOTICIAS because the last part of this test uses that
        // section.
        for (int i = 0; i < 600 && !(OpmlLoader.bFinished && app.getSectionData("OPINIÓN") != null); i++) {
            AppHost.rest(100);
        }
        ((ActualidadData) app.getSectionData("NOTICIAS")).getSecciones().get(0).getNoticias(app).get(2).setUrlVideo(null);
        Activity news = AppHost.start(((Tabable) app.getSectionData("NOTICIAS")).getIntent(app));
        Intent video = tap(news, 0, 2);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("100001", ((Video) video.getParcelableExtra("VIDEO")).getId());
        // Group 1, child 0 is the article with no signature.
        assertTrue(page(AppHost.start(tap(news, 1, 0))).contains("<p>Las bibliotecas municipales abrir"));

        ((ActualidadData) app.getSectionData("OPINIÓN")).getSecciones().get(0).getNoticias(app).get(0).setGuid("http://www.sytenex.es/blogs/200001/");
        assertEquals(NoticiaGenericoActivity.class.getName(), tap(AppHost.start(((Tabable) app.getSectionData("OPINIÓN")).getIntent(app)), 0, 0).getComponent().getClassName());
        boolean sent = false;
        // Hits are sent off the main thread, so this polls up to 50 × 100 ms and rescans every
        // sent hit each round.
        for (int i = 0; i < 50 && !sent; i++) {
            AppHost.rest(100);
            for (Map<String, String> hit : app.getTracker(StatsLib.TrackerName.APP_TRACKER).getSentHits()) {
                sent |= "EVENTO-ESPECIAL".equals(hit.get("&ea")) && "0".equals(hit.get("&ev"));
            }
        }
        assertTrue(sent);
    }

    private static Intent tap(Activity news, int group, int child) throws Exception {
        return AppHost.onMain(() -> {
            ExpandableListView list = news.findViewById(R.id.actualidad_listaExpandibleSecciones);
            // performItemClick takes a flat position, which counts expanded group headers, so the
            // packed (group, child) position is converted first.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
            // Returns the intent without starting it; callers start it with AppHost.start when
            // they need the page.
            return shadowOf(news).getNextStartedActivity();
        });
    }

    /** The page that the article's web view loads, once loaded (up to ~10 s). */
    private static String page(Activity article) throws Exception {
        WebView webView = article.findViewById(R.id.noticia_webview);
        String url = null;
        // The URL stays null until the web view loads something; after 100 tries a null URL makes
        // the read below fail.
        for (int i = 0; i < 100 && url == null; i++) {
            AppHost.rest(100);
            url = AppHost.onMain(() -> shadowOf(webView).getLastLoadedUrl());
        }
        // The loaded URL points at a local file, and the page is read from disk as UTF-8.
        return new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), "UTF-8");
    }

    /** A feed that could not be fetched is not kept as the section's news: the next request fetches it. */
    @Test
    public void feedThatFailedIsFetchedAgain() throws Exception {
        AttributesImpl outline = new AttributesImpl();
        outline.addAttribute("", "xmlUrl", "xmlUrl", "CDATA", "http://www.sytenex.es/rss/espana.xml");
        Seccion espana = new Seccion(new OpmlOutline(outline));
        // The server is down only for the first fetch; finally brings it back for the second fetch
        // and for later tests.
        stopServer();
        try {
            assertTrue(espana.getNoticias(RuntimeEnvironment.getApplication()).isEmpty());
        } finally {
            startServer();
        }
        // Same Seccion object: a non-empty result shows that the empty result of the failed fetch
        // was not kept.
        assertFalse(espana.getNoticias(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
