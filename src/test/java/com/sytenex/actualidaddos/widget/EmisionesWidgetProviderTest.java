/*
 * Places schedule widgets through Robolectric's ShadowAppWidgetManager and checks what they draw
 * and how they react. Widget loading runs off the test thread, so the tests poll
 * EmisionesWidgetProvider.getEmisiones(), a static list all widgets share, and idle the main
 * looper between sleeps so that posted updates run. Rows are checked by applying the RemoteViews
 * from RemoteCollections at a fixed size. Settings are checked per widget id. Opening a broadcast
 * is timed against a socket that accepts a connection and holds it without answering.
 */
package com.sytenex.actualidaddos.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import host.RemoteCollections;
import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule widget, placed as a home screen places it: its stack's rows come from the widget's factory. */
@RunWith(RobolectricTestRunner.class)
public class EmisionesWidgetProviderTest extends WithServer {

    @Test
    public void placedWidgetStacksTheSchedule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Local time noon, so that "Documentos" (21:30 today) is still to come; and its reminder is stored.
        TimeZone zone = TimeZone.getDefault();
        // Shifts the JVM default zone so that local time is noon now. For example, at 15:xx UTC
        // the offset is 12 - 15 = -3 hours, giving 12:xx local. The offset stays within -11..+12,
        // inside the range ZoneOffset.ofHours accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        try {
            ((ActualidadApplication) context).getDbHelper().insert("5003");
            placeAndCheck(context);
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails, or
            // later tests would read shifted times.
            TimeZone.setDefault(zone);
        }
    }

    /** Settings opened and a filter turned off on one of two widgets leave the other as it was. */
    @Test
    public void settingsOfOneWidgetLeaveTheOther() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The broadcast list is static, so it is cleared first. Otherwise loaded() could return at
        // once on rows left by an earlier test.
        EmisionesWidgetProvider.getEmisiones().clear();
        int first = widgets.createWidget(EmisionesWidgetProvider.class, R.layout.widget_emisiones_layout);
        int second = widgets.createWidget(EmisionesWidgetProvider.class, R.layout.widget_emisiones_layout);
        loaded();
        widgets.getViewFor(first).findViewById(R.id.openMenuSettings).performClick();
        // Idling after each click lets the broadcast the click sends be handled and the widget
        // redrawn before its views are read again.
        shadowOf(Looper.getMainLooper()).idle();
        widgets.getViewFor(first).findViewById(R.id.checkSettingAhora).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the widget whose settings button was pressed shows its settings panel.
        assertEquals(View.VISIBLE, widgets.getViewFor(first).findViewById(R.id.stackWidgetSettings).getVisibility());
        assertEquals(View.GONE, widgets.getViewFor(second).findViewById(R.id.stackWidgetSettings).getVisibility());
        // The first widget's checkbox now has the empty-box background, while the second keeps the
        // checked one: the filter is stored per widget.
        assertEquals(R.drawable.ic_check_box_outline_blank_white, shadowOf(widgets.getViewFor(first).findViewById(R.id.checkSettingAhora).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_check_box_white, shadowOf(widgets.getViewFor(second).findViewById(R.id.checkSettingAhora).getBackground()).getCreatedFromResId());
    }

    /** Opening a broadcast while the site does not answer leaves the receiver at once; the page opens after. */
    @Test
    public void openingABroadcastDoesNotWaitForTheSite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(EmisionesWidgetProvider.class, R.layout.widget_emisiones_layout);
        loaded();
        // Stops the server so that port 80 on the site's address can be bound by a socket that
        // never replies.
        stopServer();
        try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("www.sytenex.es"))) {
            new Thread(() -> {
                // Accepts one connection and holds it open for 3000 ms without writing. The catch
                // covers the sleep being cut short or the socket closing when the test ends.
                try (Socket held = silent.accept()) {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    // the test ends
                }
            }).start();
            long start = System.currentTimeMillis();
            new EmisionesWidgetProvider().onReceive(context, new Intent(context, EmisionesWidgetProvider.class)
                    .putExtra(EmisionesWidgetProvider.ACCION, EmisionesWidgetProvider.OPEN_NEW).putExtra(EmisionesWidgetProvider.ID_EMISION, "5001"));
            // The site holds its connection for 3000 ms, so returning in under 2000 ms shows that
            // onReceive does not wait on the site in the receiving thread.
            assertTrue(System.currentTimeMillis() - start < 2000);
            Intent started = null;
            // Polls up to 100 × 100 ms, about ten seconds, for the activity that opens the page.
            for (int i = 0; i < 100 && started == null; i++) {
                Thread.sleep(100);
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The opened page is that of broadcast "5001", carried in the started intent's "url"
            // extra.
            assertEquals("http://www.sytenex.es/canales/la1.html", started.getStringExtra("url"));
        } finally {
            // Restarted in finally so the tests that follow find the server up.
            startServer();
        }
    }

    /** Waits for the list to hold broadcasts, then a second more for the other widget's load. */
    private static void loaded() throws Exception {
        // Waits up to about ten seconds for the shared list to be non-empty. That shows only that
        // one widget has loaded.
        for (int i = 0; i < 100 && EmisionesWidgetProvider.getEmisiones().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fixed extra second, idling the looper, gives the second widget's load time to finish.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Places one widget, waits for its load, then draws each row and compares their titles and
     * times, in order, with the expected schedule.
     */
    private void placeAndCheck(Context context) throws Exception {
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(EmisionesWidgetProvider.class, R.layout.widget_emisiones_layout);
        for (int i = 0; i < 100 && EmisionesWidgetProvider.getEmisiones().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Gets the RemoteViews of the widget's stack rows, one for each broadcast.
        List<RemoteViews> rows = RemoteCollections.rows(context);
        StringBuilder shown = new StringBuilder();
        for (RemoteViews row : rows) {
            View view = row.apply(context, new FrameLayout(context));
            // Measuring and laying out at exactly 1080 × 200 gives the views real bounds. Without
            // layout, both alarm views would sit at 0,0 and the Rect comparison below would pass
            // whatever the layout.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 200);
            View alarm = view.findViewById(R.id.widget_alarm);
            View alarmDel = view.findViewById(R.id.widget_alarm_del);
            // Only a row whose remove-reminder view is visible gets the "[Quitar aviso]" mark.
            // That view must cover exactly the same rectangle as the add-reminder view.
            if (alarmDel.getVisibility() == View.VISIBLE) {
                // "Quitar aviso" is drawn over "Avísame", in the same place.
                shown.append("[Quitar aviso] ");
                assertEquals(new Rect(alarm.getLeft(), alarm.getTop(), alarm.getRight(), alarm.getBottom()),
                        new Rect(alarmDel.getLeft(), alarmDel.getTop(), alarmDel.getRight(), alarmDel.getBottom()));
            }
            shown.append(((TextView) view.findViewById(R.id.widget_title)).getText()).append(" | ")
                    .append(((TextView) view.findViewById(R.id.widget_hora)).getText()).append("\n");
        }
        // Formatted in the default zone set in the test, so "today" is the date at the shifted
        // local noon. Each row's time text ends with this " (dd/MM)" suffix.
        String today = " (" + new SimpleDateFormat("dd/MM").format(new Date()) + ")\n";
        assertEquals("Telediario | LA1 - 00:00" + today
                + "La noche en 24 horas | Canal 24H - 00:00" + today
                + "[Quitar aviso] Documentos: los faros del norte | LA2 - 21:30" + today
                + "Estadio 2 | Teledeporte - 23:00" + today, shown.toString());
    }
}
