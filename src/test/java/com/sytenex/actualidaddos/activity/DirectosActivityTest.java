/*
 * Exercises DirectosActivity's expandable list of live channels under the instrumentation looper
 * mode, where AppHost.onMain runs view work on the main thread and AppHost.rest lets background
 * loading go on. start opens the activity and waits, adapter reads the list's adapter, and button
 * builds a child row to reach its button. With these, each test reads group and item text, taps
 * buttons, and checks the started intents, alarms, notifications and dialogs that follow. One test
 * covers grouping and the "Ver ahora" button, the other the reminder button through its alarm,
 * notification and removal.
 */
package com.sytenex.actualidaddos.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.adapter.DirectoExpandableListAdapter;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.actualidaddos.model.SeccionDirecto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;

import host.AppHost;
import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live screen, started with no section loaded, so it runs the OPML load itself and shows the sample
 * OPML's welcome alert, hence the start path's looper mode (AppHost).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class DirectosActivityTest extends WithServer {

    @Test
    public void groupsNowAndUpcomingAndVerAhoraOpensTheStream() throws Exception {
        DirectosActivity activity = start();
        // Each group becomes its title followed by each item's headline, marked + if active and -
        // if not, so the whole list compares as one string. The featured group gets an empty
        // title.
        String shown = AppHost.onMain(() -> {
            StringBuilder text = new StringBuilder();
            for (SeccionDirecto group : adapter(activity).getSecciones()) {
                text.append(group.getTipoDirecto() == SeccionDirecto.TIPO_DESTACADO ? "" : activity.getString(group.getTituloDirectoInt())).append(":");
                for (Directo directo : group.getlDrectos()) {
                    text.append(" ").append(directo.getTituloNoticia()).append(directo.isActivo() ? "+" : "-");
                }
                text.append("\n");
            }
            return text.toString();
        });
        // The featured group comes first, then the live group, then the upcoming one, whose items
        // are all inactive.
        assertEquals(": Canal 1+ Canal 24 horas+ Programación especial+\n"
                + "Ahora en directo: Telediario+ La noche en 24 horas+\n"
                + "Próximos directos: Concierto de Año Nuevo- Estadio 2: final de copa-\n", shown);

        Intent video = AppHost.onMain(() -> {
            // Group 1, child 0 is the first live item; its button must start VideoActivity with
            // that item's stream as the data.
            button(activity, 1, 0).performClick();
            return shadowOf(activity).getNextStartedActivity();
        });
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://streams.example/live/la1/la1.m3u8", video.getDataString());
        // onKeyDown must return false for volume up, so the system still handles it.
        assertFalse("volume keys are left to the system", AppHost.onMain(() -> activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))));

        // A channel given by the widget opens once, not again when its row is bound again.
        Directo telediario = AppHost.onMain(() -> (Directo) adapter(activity).getChild(1, 0));
        // An adapter made with this channel's ref code preselected must start exactly one
        // activity, although the row is bound twice; the loop drains the queue of started
        // activities to count them.
        assertEquals(1, (int) AppHost.onMain(() -> {
            DirectoExpandableListAdapter preselected = new DirectoExpandableListAdapter(activity, adapter(activity).getSecciones(),
                    telediario.getChanelRefCode(), (directo, boton) -> { });
            preselected.getChildView(1, 0, false, null, null);
            preselected.getChildView(1, 0, false, null, null);
            int opened = 0;
            while (shadowOf(activity).getNextStartedActivity() != null) {
                opened++;
            }
            return opened;
        }));

        // Without a stream, "Ver ahora" only says so.
        assertEquals("El directo no está actualmente disponible null", AppHost.onMain(() -> {
            // With no stream the tap shows an alert instead. The expected text ends in "null"
            // because no activity is started and getNextStartedActivity gives null.
            telediario.setUrlStream(null);
            button(activity, 1, 0).performClick();
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + " " + shadowOf(activity).getNextStartedActivity();
        }));
    }

    @Test
    public void reminderSetsAlarmNotifiesAndTapsOff() throws Exception {
        DirectosActivity activity = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class));
        // Group 2, child 0 is the first upcoming item, whose button offers a reminder.
        Button avisame = AppHost.onMain(() -> button(activity, 2, 0));
        assertEquals("Avísame", avisame.getText().toString());

        ShadowAlarmManager.ScheduledAlarm alarm = AppHost.onMain(() -> {
            // The click must schedule an alarm, which peek returns without consuming it.
            avisame.performClick();
            return alarms.peekNextScheduledAlarm();
        });
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("01/01/2027 11:15").getTime(), alarm.triggerAtTime);
        // RTC_WAKEUP: a wall-clock time that wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // button builds a fresh row, so the new label comes from the adapter's state and not only
        // from the clicked view.
        assertEquals("Quitar aviso", AppHost.onMain(() -> button(activity, 2, 0).getText().toString()));

        AppHost.onMain(() -> {
            // Fires the alarm on the main thread, then rests so the receiver can post its
            // notification.
            alarms.fireAlarm(alarm);
            return null;
        });
        AppHost.rest(500);
        // The notification uses id 3001, the same id the reminder is stored under in the database.
        Notification notification = AppHost.onMain(() -> shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(3001));
        assertEquals("Concierto de Año Nuevo", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification goes back through SplashActivity, asking for tab index 1.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("currentTab", 0));
        // Once fired, reminder 3001 is no longer stored.
        assertEquals(false, AppHost.onMain(() -> ((ActualidadApplication) activity.getApplication()).getDbHelper().checkIdAviso("3001")));

        // Set again, then tapped again: the reminder and its alarm are gone.
        assertEquals("0 Avísame", AppHost.onMain(() -> {
            // The first click sets a new reminder and the second removes it, so no alarm is left
            // and the label goes back.
            avisame.performClick();
            avisame.performClick();
            return alarms.getScheduledAlarms().size() + " " + button(activity, 2, 0).getText();
        }));
    }

    private static DirectosActivity start() throws Exception {
        // Rests 500 ms after starting, so the OPML load the activity runs itself and the welcome
        // alert can finish before the list is read.
        DirectosActivity activity = (DirectosActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DirectosActivity.class));
        AppHost.rest(500);
        return activity;
    }

    private static DirectoExpandableListAdapter adapter(DirectosActivity activity) {
        return (DirectoExpandableListAdapter) ((ExpandableListView) activity.findViewById(R.id.directos_listaExpandible)).getExpandableListAdapter();
    }

    /** The row's button, as the list draws that row. */
    private static Button button(DirectosActivity activity, int group, int child) {
        // With a null convertView the row is inflated afresh, with the list as its parent.
        return adapter(activity).getChildView(group, child, false, null, activity.findViewById(R.id.directos_listaExpandible))
                .findViewById(R.id.directo_boton_canal);
    }
}
