package com.sytenex.actualidaddos.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.Tabable;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.opml.OpmlLoader;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.xml.sax.helpers.AttributesImpl;

import java.io.File;
import java.nio.file.Files;

import host.AppHost;
import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        for (int i = 0; i < 600 && !(OpmlLoader.bFinished && Utils.ENDPOINT_MULTIMEDIA != null); i++) {
            AppHost.rest(100);
        }
        Activity news = AppHost.start(((Tabable) app.getSectionData("NOTICIAS")).getIntent(app));
        Intent next = AppHost.onMain(() -> {
            ExpandableListView list = news.findViewById(R.id.actualidad_listaExpandibleSecciones);
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
            return shadowOf(news).getNextStartedActivity();
        });
        assertEquals(NoticiaActivity.class.getName(), next.getComponent().getClassName());

        Activity article = AppHost.start(next);
        WebView webView = article.findViewById(R.id.noticia_webview);
        String url = null;
        for (int i = 0; i < 100 && url == null; i++) {
            AppHost.rest(100);
            url = AppHost.onMain(() -> shadowOf(webView).getLastLoadedUrl());
        }
        String page = new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), "UTF-8");
        assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("color: #b31e28;"));
        assertTrue(page, page.contains("El pleno del Congreso ha aprobado esta ma&ntilde;ana"));
        assertTrue(page, page.contains("<a href=\"video://100001\">"));
        assertTrue(page, page.contains("http://img.broadcaster.example/v/100001?w=320&preview=video1.png"));
        assertTrue(page, page.contains("http://img.sytenex.es/im/100010?w=320&crop=no"));
        assertFalse(page, page.contains("@@"));
    }

    /** A feed that could not be fetched is not kept as the section's news: the next request fetches it. */
    @Test
    public void feedThatFailedIsFetchedAgain() throws Exception {
        AttributesImpl outline = new AttributesImpl();
        outline.addAttribute("", "xmlUrl", "xmlUrl", "CDATA", "http://www.sytenex.es/rss/espana.xml");
        Seccion espana = new Seccion(new OpmlOutline(outline));
        stopServer();
        try {
            assertTrue(espana.getNoticias(RuntimeEnvironment.getApplication()).isEmpty());
        } finally {
            startServer();
        }
        assertFalse(espana.getNoticias(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
