/*
 * Checks the live-broadcast parser against JSON feeds served by WithServer. Each conexionDatos
 * call, with the isJSON flag given, fills either the on-air list or the upcoming list and leaves
 * the other empty. A second test checks that a missing feed makes conexionDatos and parse() return
 * false. It also checks that RestJsonClient.connect raises IOException for a missing resource and
 * JSONException for an XML body.
 */
package com.sytenex.actualidaddos.parser;

import com.sytenex.actualidaddos.json.RestJsonClient;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The live section's JSON feeds: which group each fills, and a feed that fails. */
@RunWith(RobolectricTestRunner.class)
public class DirectosFeedsTest extends WithServer {

    @Test
    public void nowFeedFillsNowAndJsonFeedFillsUpcoming() {
        DirectoDataParser live = new DirectoDataParser();
        // The second android outline's feed, read with isJSON false, is what is on air.
        assertTrue(live.conexionDatos("http://api.media.example/api/medios/850/directos/ahora.json", false));
        assertEquals("Telediario", live.parser.getDirectosAhora().get(0).getTituloNoticia());
        // Loading the on-air feed leaves the upcoming group empty, so one feed does not fill both
        // groups.
        assertTrue(live.parser.getDirectosProximos().isEmpty());

        assertTrue(live.conexionDatos("http://www.sytenex.es/api/directos/proximos.json", true));
        assertEquals("Concierto de Año Nuevo", live.parser.getDirectosProximos().get(0).getTituloNoticia());
        assertFalse(live.parser.getDirectosProximos().get(0).isActivo());
        // The on-air list held an item after the first call, so this load also emptied it: each
        // load replaces both groups rather than adding to them.
        assertTrue(live.parser.getDirectosAhora().isEmpty());
    }

    @Test
    public void failingFeedThrowsAndLeavesNothingToParse() throws Exception {
        DirectoDataParser live = new DirectoDataParser();
        assertFalse(live.conexionDatos("http://www.sytenex.es/api/directos/no-existe.json", true));
        // After a failed connection, parse() also reports false, so nothing from the failed feed
        // is parsed.
        assertFalse(live.parser.parse());

        // The two catches tell the failures apart: a missing resource fails in transport as
        // IOException, while a body that is not JSON fails while being read as JSONException.
        try {
            RestJsonClient.connect("http://www.sytenex.es/api/directos/no-existe.json");
            fail("404 gave a JSON object");
        } catch (IOException expected) {
        }
        try {
            RestJsonClient.connect("http://www.sytenex.es/directos/canales.xml");
            fail("XML gave a JSON object");
        } catch (JSONException expected) {
        }
    }
}
