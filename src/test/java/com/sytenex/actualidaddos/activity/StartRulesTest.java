/*
 * Robolectric tests of the rules the app's start depends on. They check which parser each outline
 * of the sample OPML file is routed to, and how a section parser handles an icon that cannot be
 * loaded or a live child without a version. They also check that ImageCache tries a failed icon
 * again, that a failed config fetch reports its error on the main looper, and how AvisosDataHelper
 * stores and removes reminder ids. Each test builds its own objects from the Application context.
 * The one test that stops the server restarts it in a finally block, so later tests can still
 * reach it.
 */
package com.sytenex.actualidaddos.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sytenex.actualidaddos.data.Tabable;
import com.sytenex.actualidaddos.db.AvisosDataHelper;
import com.sytenex.actualidaddos.model.api.AppConfiguration;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.parser.DataParser;
import com.sytenex.actualidaddos.parser.DataParserFactory;
import com.sytenex.actualidaddos.util.ImageCache;
import com.sytenex.configlib.ConfigCallback;
import com.sytenex.configlib.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the start rests on: the OPML's section types, config errors, reminders. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest extends WithServer {

    /**
     * Alert outlines are recorded as version plus id and are not parsed. Every other outline adds
     * the simple name of its DataParserFactory parser, or its own type when the factory returns
     * null, so the trailing "api" is an outline the factory does not map.
     */
    @Test
    public void sampleOpmlOutlinesGoToTheirSectionParsers() throws Exception {
        List<String> parsers = new ArrayList<>();
        String alert = null;
        try (InputStream in = new FileInputStream("stubs/content/www.sytenex.es/opml/actualidad.opml")) {
            for (OpmlOutline outline : Opml.createOpmlInput(in).getBody().getOutlines()) {
                if ("alert".equals(outline.getType())) {
                    alert = outline.getVersion() + " " + outline.getId();
                    continue;
                }
                DataParser parser = DataParserFactory.getDataParser(outline);
                parsers.add(parser == null ? outline.getType() : parser.getClass().getSimpleName());
            }
        }
        // The alert string is version then id, so "contenido 1001" means version contenido and id
        // 1001.
        assertEquals("contenido 1001", alert);
        // The parser names are listed in the order the outlines appear in the sample OPML.
        assertEquals(Arrays.asList("NoticiaDataParser", "GenericoDataParser", "WebViewDataParser", "WebViewDataParser",
                "CamaraDataParser", "DirectoDataParser", "DirectoRadioDataParser", "WebDataParser", "WebDataParser", "api"), parsers);
    }

    /** The section parsers run with the Application's ImageCache: an icon that answers 404 must leave the tab's default. */
    @Test
    public void sectionIconThatCannotBeLoadedIsLeftUnset() throws Exception {
        // The sample is read as text so that only the opinion icon's path can be rewritten to one
        // that does not exist, leaving every other outline as the first test sees it.
        String sample = new String(Files.readAllBytes(Paths.get("stubs/content/www.sytenex.es/opml/actualidad.opml")), StandardCharsets.UTF_8);
        Opml opml = Opml.createOpmlInput(new ByteArrayInputStream(sample.replace("iconos/opinion.png", "iconos/no-existe.png").getBytes(StandardCharsets.UTF_8)));
        // findFirst().get() throws NoSuchElementException if no outline has the id opinion, so the
        // sample must keep that section.
        OpmlOutline opinion = opml.getBody().getOutlines().stream().filter(o -> "opinion".equals(o.getId())).findFirst().get();
        Tabable data = (Tabable) DataParserFactory.getDataParser(opinion).parseData(opml, opinion, RuntimeEnvironment.getApplication());
        // parseData starts the icon load, and idling the main looper runs whatever it posted
        // there; a null icon then means the failure left it unset, not that the load had not
        // finished yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Opinión", data.getTexto());
        assertNull(data.getIcono());
    }

    /** A live section's child without a version is skipped; its android children still make the section. */
    @Test
    public void liveChildWithoutVersionIsSkipped() throws Exception {
        String sample = new String(Files.readAllBytes(Paths.get("stubs/content/www.sytenex.es/opml/actualidad.opml")), StandardCharsets.UTF_8);
        // An extra html child with text but no version is inserted before every media child whose
        // version is android. Parsing must skip it and still build the section from the android
        // children.
        Opml opml = Opml.createOpmlInput(new ByteArrayInputStream(sample.replace("<outline type=\"media\" version=\"android\"",
                "<outline type=\"html\" text=\"Web\"/><outline type=\"media\" version=\"android\"").getBytes(StandardCharsets.UTF_8)));
        List<String> data = new ArrayList<>();
        for (OpmlOutline live : opml.getBody().getOutlines()) {
            // Only top-level outlines with version Live are parsed, and each adds its result's
            // class name, expected in OPML order.
            if ("Live".equals(live.getVersion())) {
                data.add(DataParserFactory.getDataParser(live).parseData(opml, live, RuntimeEnvironment.getApplication()).getClass().getSimpleName());
            }
        }
        assertEquals(Arrays.asList("DirectoData", "RadioData"), data);
    }

    /** An icon whose download failed is asked for again on the next request, and then loads. */
    @Test
    public void iconThatFailedOnceLoadsWhenAskedAgain() throws Exception {
        ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
        String icon = "http://img.sytenex.es/iconos/opinion.png";
        // With the server stopped, both calls must return null. The finally block restarts it even
        // if an assertion fails.
        stopServer();
        try {
            assertNull(cache.getBitmap(icon));
            assertNull(cache.getImage(icon));
        } finally {
            startServer();
        }
        // After the restart the same URL must load, so the earlier failure was not kept as a
        // lasting miss.
        assertNotNull(cache.getBitmap(icon));
        // The cast throws ClassCastException if getImage returns any drawable other than a
        // BitmapDrawable.
        assertNotNull(((BitmapDrawable) cache.getImage(icon)).getBitmap());
    }

    /**
     * The URL names a config that does not exist, so the request must fail. The callback records
     * which method ran and, for the error, whether it ran on the main looper.
     */
    @Test
    public void configThatCannotBeFetchedCallsOnErrorOnTheMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        ConfigManager.getConfig("http://www.sytenex.es/config/no-existe.json", AppConfiguration.class, new ConfigCallback<AppConfiguration>() {
            public void onConfigRequestSuccess(AppConfiguration config) {
                calls.add("success");
            }

            public void onConfigRequestError() {
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "error on main" : "error off main");
            }
        });
        // Polls up to 100 times at 100 ms, about 10 s, idling the main looper each round so a
        // callback posted there can run. It stops as soon as any call is recorded.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one entry is expected: no success and no second error.
        assertEquals(Arrays.asList("error on main"), calls);
    }

    @Test
    public void remindersAreStoredCheckedAndDeleted() {
        // Inserting the same id twice and then deleting with a null id must still leave emision-1
        // stored. checkIdAviso is false for an id never inserted, and true only until deleteAviso
        // removes that id.
        AvisosDataHelper avisos = new AvisosDataHelper(RuntimeEnvironment.getApplication());
        avisos.insert("emision-1");
        avisos.insert("emision-1");
        avisos.deleteAviso(null);
        assertTrue(avisos.checkIdAviso("emision-1"));
        assertFalse(avisos.checkIdAviso("emision-2"));
        avisos.deleteAviso("emision-1");
        assertFalse(avisos.checkIdAviso("emision-1"));
    }
}
