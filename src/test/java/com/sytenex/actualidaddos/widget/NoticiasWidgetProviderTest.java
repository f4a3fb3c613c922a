/*
 * Places news widgets through ShadowAppWidgetManager and reads what they show by walking the view
 * tree of one widget id. Loading runs off the test thread, so cellsWhen polls, idling the main
 * looper, until a given title appears among the visible widget_title views. The fields widgets and
 * id must be set before cellsWhen runs, since it reads both. Other tests call the provider's
 * onReceive directly for sharing and periodic updates. They also build the news activities to
 * check their WebView and set mobile and Wi-Fi state through connected().
 */
package com.sytenex.actualidaddos.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.activity.NoticiaWidgetActivity;
import com.sytenex.actualidaddos.activity.NoticiaWidgetActivity2;
import com.sytenex.actualidaddos.activity.VideoActivity;
import com.sytenex.actualidaddos.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news widget placed on a home screen, fed by the ticker JSON of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NoticiasWidgetProviderTest extends WithServer {

    /**
     * One application context for every test in this class; the widget preferences and
     * connectivity shadow are read through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each widget test before cellsWhen is called, because cellsWhen reads its views from
     * here.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * The widget whose cells cellsWhen reads; a test covering two widgets reassigns it before each
     * wait.
     */
    private int id;

    @Test
    public void placedWidgetShowsNewsCellsAndPages() throws Exception {
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        id = widgets.createWidget(NoticiasWidgetProvider.class, R.layout.widget_layout);
        // Waits for the second title of the first page, so both cells are drawn before the check.
        String cells = cellsWhen("La borrasca deja lluvias intensas en el norte");
        // Passing cells as the message shows what did appear when the page is wrong.
        assertTrue(cells, cells.startsWith("El Gobierno aprueba el plan de vivienda joven|La borrasca"));
        // Back from the first page wraps to the last one (12 items, 2 a page), forward from it to the first.
        widgets.getViewFor(id).findViewById(R.id.prev_button).performClick();
        // Twelve items at two a page make six pages. Back from page one shows page six, items
        // eleven and twelve, each title followed by "|".
        assertEquals("Nuevo récord de visitantes en los parques nacionales|La vacuna de la gripe llega a las farmacias|",
                cellsWhen("La vacuna de la gripe llega a las farmacias"));
        widgets.getViewFor(id).findViewById(R.id.next_button).performClick();
        assertTrue(cellsWhen("El Gobierno aprueba el plan de vivienda joven").startsWith("El Gobierno"));
        // Paging loads no OPML, and keeps the section count of the last load (the sample has one).
        assertEquals(1, context.getSharedPreferences("NoticiasWidgetProvider_preference_" + id, 0).getInt("NUMERO_SEC", 0));
    }

    /** The share screen shows the news page; a video link in it goes to VideoActivity. */
    @Test
    public void shareIconOpensTheShareScreen() {
        // The share action is given by its full string, as the provider receives it.
        Intent share = new Intent(context, NoticiasWidgetProvider.class)
                .setAction("com.sytenex.actualidaddos.widget.SHARE_NEW").putExtra("TITLE", "Titular");
        new NoticiasWidgetProvider().onReceive(context, share);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoticiaWidgetActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals("Titular", started.getStringExtra("TITLE"));
        // Built from the started intent, so the screen gets the same extras the provider put in.
        NoticiaWidgetActivity2 screen = Robolectric.buildActivity(NoticiaWidgetActivity2.class, started).create().get();
        WebView webView = screen.findViewById(R.id.noticia_webview);
        // Calls the page's WebViewClient directly with a media address ending in ".mp4", as if the
        // page had navigated to it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://ztnr.sytenex.es/media/100001.mp4");
        // The screen itself must start VideoActivity, read from that activity's own started
        // intents.
        assertEquals(VideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** An item with no signature, its media marked as video: onCreate does not wait on the media fetch, the page follows it whole. */
    @Test
    public void openedNewsPageFollowsTheMediaFetch() throws Exception {
        // The content holds a media marker with id 100001 and the "v" flag, with no signature
        // extra.
        Intent open = new Intent(context, NoticiaWidgetActivity.class).putExtra("TITLE", "Titular")
                .putExtra("CONTENT", "<p>Programa de la tarde</p><p>@@MEDIA[100001,v]</p>");
        WebView webView = Robolectric.buildActivity(NoticiaWidgetActivity.class, open).create().get().findViewById(R.id.noticia_webview);
        // Right after create nothing is loaded yet: create returned before the media fetch
        // finished.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // Polls up to about ten seconds until the WebView loads something.
        for (int i = 0; i < 100 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loaded address is a file URI. Its path is read as UTF-8 so the whole page can be
        // checked.
        String page = new String(Files.readAllBytes(new File(Uri.parse(shadowOf(webView).getLastLoadedUrl()).getPath()).toPath()), "UTF-8");
        // The original paragraph is kept, and the marker has become a link with the video scheme
        // and the media id.
        assertTrue(page, page.contains("<p>Programa de la tarde</p>") && page.contains("<a href=\"video://100001\">"));
    }

    /** Phones have no Ethernet network info: mobile or Wi-Fi alone must count as connected. */
    @Test
    public void connectivityFromMobileOrWifiWithoutEthernet() {
        // Each case turns Ethernet off, so only mobile or Wi-Fi can make the result true.
        assertTrue(connected(true, false));
        assertTrue(connected(false, true));
        assertFalse(connected(false, false));
    }

    /** Placed offline, the widget shows its error panel; its retry, once connected, brings the news. */
    @Test
    public void retryAfterOfflineUpdateLoadsTheNews() throws Exception {
        // Both networks go down before the widget is placed, so its first update runs offline.
        connected(false, false);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        id = widgets.createWidget(NoticiasWidgetProvider.class, R.layout.widget_layout);
        // The offline first update leaves the error panel visible.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widget_error).getVisibility());
        connected(true, false);
        // Pressing retry after mobile comes back must load the news without any other update.
        widgets.getViewFor(id).findViewById(R.id.reintentar).performClick();
        assertTrue(cellsWhen("La borrasca").startsWith("El Gobierno"));
    }

    /** Two placed widgets: settings open on the one tapped, and a periodic update keeps each one's grid. */
    @Test
    public void twoWidgetsKeepTheirOwnSettingsAndGrid() throws Exception {
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        int first = widgets.createWidget(NoticiasWidgetProvider.class, R.layout.widget_layout);
        int second = widgets.createWidget(NoticiasWidgetProvider.class, R.layout.widget_layout);
        // id is reassigned so that cellsWhen reads this widget. Each widget is loaded before its
        // settings button is pressed.
        for (int widget : new int[] {first, second}) {
            id = widget;
            cellsWhen("La borrasca");
            widgets.getViewFor(widget).findViewById(R.id.settings_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.noticiasWidgetSettings).getVisibility());
        }
        // The grid button is pressed on the second widget only.
        widgets.getViewFor(second).findViewById(R.id.grid_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One periodic update for both ids, sent straight to onReceive as the system would.
        new NoticiasWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {first, second}));
        // The update's refresh closes the settings panel when it draws.
        for (int i = 0; i < 100 && widgets.getViewFor(first).findViewById(R.id.noticiasWidgetSettings).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first widget, whose grid button was not pressed, still has newLay3 hidden after the
        // update redraws it.
        assertEquals(View.GONE, widgets.getViewFor(first).findViewById(R.id.newLay3).getVisibility());
    }

    /**
     * Sets the mobile and Wi-Fi state, removes Ethernet info, and returns what
     * Utils.isConnectivity then reports. The state stays in the shadow, which the retry test
     * relies on between calls.
     */
    private boolean connected(boolean mobile, boolean wifi) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
        cm.setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
        return Utils.isConnectivity(context);
    }

    /**
     * Keeps the detailed state and the plain state consistent, both connected or both
     * disconnected. The info is always marked available, with subtype 0.
     */
    private static NetworkInfo network(int type, boolean up) {
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** The titles of the visible cells, once the given one shows (up to ~10 s). */
    private String cellsWhen(String title) throws Exception {
        // Starts empty so the loop reads the views at least once.
        String cells = "";
        // Returns the last reading even if the title never shows, so the caller's assertion fails
        // with what was drawn.
        for (int i = 0; i < 100 && !cells.contains(title); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            cells = titles(widgets.getViewFor(id));
        }
        return cells;
    }

    private static String titles(View view) {
        // A hidden view adds nothing for itself or its children, so cells of a closed panel are
        // not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each title ends with "|", which gives readings such as "A|B|" that the tests compare as
        // prefixes.
        if (view.getId() == R.id.widget_title) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder found = new StringBuilder();
        // Walks depth first in child order, so titles come in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.append(titles(((ViewGroup) view).getChildAt(i)));
        }
        return found.toString();
    }
}
