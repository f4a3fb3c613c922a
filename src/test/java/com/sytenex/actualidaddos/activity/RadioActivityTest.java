/*
 * Tests the radio screen and the audio paths behind it while the main looper is paused: waitFor
 * idles that looper and sleeps until a condition holds, for about 10 s at most. radioSection
 * registers only the radio outline from the OPML, and RadioActivity then lists its stations. Taps
 * play through the application's shared audio player, and its notification's pause and stop views
 * are inflated and clicked to drive that player. A separate test uses RadioEnDirectoService and
 * its static media player directly, without the activity.
 */
package com.sytenex.actualidaddos.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.data.RadioData;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;
import com.sytenex.actualidaddos.parser.DataParserFactory;
import com.sytenex.actualidaddos.service.RadioEnDirectoService;
import com.sytenex.actualidaddos.util.ListenObserver;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import es.sytenex.notificationlib.impl.PlayerNotification;
import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The radio screen: a tapped station plays live (also after one that cannot be played) through the audio player, and its notification acts on it. */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest extends WithServer {

    @Test
    public void tappedStationPlaysAfterOneThatFailedAndNotificationPausesIt() throws Exception {
        ActualidadApplication app = radioSection();
        // The second station's stream is one the stand-in does not have.
        ((RadioData) app.getSectionData("radio")).getDirectos().getlDrectos().get(1).setId("200009");
        // Idling after setup lets the list lay out its rows, because getChildAt only returns rows
        // that have been created.
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class, new Intent(app, RadioActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = radio.findViewById(R.id.directosradio_listaExpandible);
        // The station with an unknown id must show the unavailable toast and keep its play label.
        Button missing = list.getChildAt(1).findViewById(R.id.directo_boton_canal);
        missing.performClick();
        waitFor(() -> "Contenido no disponible".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Escuchar ahora", missing.getText().toString());

        // Another station then plays.
        Button station = list.getChildAt(0).findViewById(R.id.directo_boton_canal);
        station.performClick();
        // The player from the application's audio component is the one the tapped station plays
        // through; the "Detener" label means playback has started.
        RtvePlayer player = app.getComponentAudio().rtvePlayer();
        waitFor(() -> station.getText().toString().equals("Detener"));

        assertTrue(player.isPlaying());
        // Volume keys are not consumed here either.
        assertFalse("volume keys are left to the system", radio.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The address ZtnrClient built with the stand-in's time, and the stand-in served: the first station's token.
        String token = Uri.parse(player.getUrlResolved()).getLastPathSegment().replace(".mp3", "");
        assertTrue(new BlowFishEncrypt().decrypt(token, app.getString(R.string.mediumKey)).startsWith("200001|es|AUDIO|"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(PlayerNotification.NOTIFICATION_ID);
        // The big view is inflated into a throwaway frame, so clicking its pause view runs the
        // intent wired to it.
        notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.pause_icon).performClick();
        waitFor(player::isPaused);
        assertFalse(player.isPlaying());

        // Read again, so the stop click acts on the notification as it stands after the pause.
        notification = shadowOf(nm).getNotification(PlayerNotification.NOTIFICATION_ID);
        notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.stop_icon).performClick();
        // Stop must restore the label, remove the notification and clear the resolved address.
        waitFor(() -> station.getText().toString().equals("Escuchar ahora"));
        assertNull(shadowOf(nm).getNotification(PlayerNotification.NOTIFICATION_ID));
        assertEquals(null, player.getUrlResolved());
    }

    /** The live radio service, stopped while it plays, plays the next stream it is given. */
    @Test
    public void radioServicePlaysAgainAfterBeingStoppedWhilePlaying() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioEnDirectoService.class).putExtra("url_stream", "http://www.sytenex.es/directos/radio1.mp3");
        // ShadowMediaPlayer needs media info for a data source before it can prepare it; this one
        // lasts 60000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.sytenex.es/directos/radio1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The service reports to a static observer, and these callbacks do nothing.
        RadioEnDirectoService.setObserver(new ListenObserver() {
            public void show() {}
            public void dismiss() {}
        });
        // As on a device, a released player throws IllegalStateException.
        shadowOf(ActualidadApplication.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Two rounds, with start ids 0 and 1: the second must play again after the first service
        // was destroyed while playing.
        for (int i = 0; i < 2; i++) {
            ServiceController<RadioEnDirectoService> service = Robolectric.buildService(RadioEnDirectoService.class, intent).create().startCommand(0, i);
            waitFor(() -> RadioEnDirectoService.mp.isPlaying());
            service.destroy();
        }
    }

    @Test
    public void notificationStillActsWhenAnAudioThatEndedIsPlayedAgain() throws Exception {
        ActualidadApplication app = radioSection();
        Robolectric.buildActivity(RadioActivity.class, new Intent(app, RadioActivity.class)).setup().get();
        RtvePlayer player = app.getComponentAudio().rtvePlayer();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Played twice to check the notification after the clip has ended.
        String clip = "http://ztnr.sytenex.es/media/100001.mp4"; // 2 s
        player.playUrl(clip);
        waitFor(player::isPlaying);
        // Advancing the looper 3 s, past the clip's end, lets completion run, and that removes the
        // notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> shadowOf(nm).getNotification(PlayerNotification.NOTIFICATION_ID) == null);

        // After replay, the reposted notification's pause view must still pause the player.
        player.playUrl(clip);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(nm).getNotification(PlayerNotification.NOTIFICATION_ID);
        notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.pause_icon).performClick();
        waitFor(player::isPaused);
    }

    /** Registers the radio section as the start screen's OpmlLoader does. */
    private static ActualidadApplication radioSection() throws Exception {
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        Opml opml = Opml.createOpml(app.getString(R.string.url_opml));
        for (OpmlOutline outline : opml.getBody().getOutlines()) {
            // Only the outline with id "radio" is parsed, so getSectionData("radio") has that
            // section's stations.
            if ("radio".equals(outline.getId())) {
                app.setSectionData(DataParserFactory.getDataParser(outline).parseData(opml, outline, app));
            }
        }
        return app;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of a 100 ms sleep and a looper idle; the final check fails the test if
        // the condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
