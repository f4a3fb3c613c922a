/*
 * Exercises the playback core through the players that the app's audio and video components
 * provide, and through AudioPlayer and VideoPlayer built by hand with a replaced Encrypt or
 * resolver. Each test registers an Events listener, starts playback and calls await(), which
 * sleeps and drains the main looper until playback begins, an error arrives or about 10 s pass.
 * Where a test waits twice on one Events, it first resets begun or error, because await() returns
 * at once while either is still set. The HTTP traffic goes to the server that WithServer provides,
 * or in one test to a local HttpServer.
 */
package com.sytenex.actualidaddos;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.sun.net.httpserver.HttpServer;
import com.sytenex.playercore.audioplayer.model.AudioPlayerView;
import com.sytenex.playercore.audioplayer.model.CList;
import com.sytenex.playercore.audioplayer.model.ContentTypeMode;
import com.sytenex.playercore.audioplayer.model.Controls;
import com.sytenex.playercore.audioplayer.model.PlayerConfiguration;
import com.sytenex.playercore.audioplayer.player.AudioPlayer;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.playercore.audioplayer.player.VideoPlayer;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControlBarManager;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import es.sytenex.headinfolib.impl.HeadInfoHttpClient;
import es.sytenex.headinfolib.interceptors.UserAgentInterceptor;
import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player core: the audio component's player resolves an asset through ZtnrClient against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCoreTest extends WithServer {

    @Test
    public void audioComponentPlaysTheResolvedStream() throws Exception {
        // The Robolectric application is the app's own ActualidadApplication, so its components
        // can be reached.
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        RtvePlayer player = app.getComponentAudio().rtvePlayer();
        Events events = new Events();
        player.addEventListener(events);
        // An AUDIO asset makes ZtnrClient choose the audio URL pattern, which the regex below
        // checks.
        player.play(new Asset("100001", ContentType.AUDIO, Consumer.MEDIUM));
        events.await();

        assertNull(events.error);
        // The message argument prints the actual URL if the pattern does not match.
        assertTrue(player.getUrlResolved(), player.getUrlResolved().matches("http://ztnr\\.sytenex\\.es/ztnr/movil/audio/media/.+\\.mp3"));
        // The control was captured in onPreparing; READY shows the player reached playback and did
        // not stop at resolution.
        assertEquals(ExoPlayer.STATE_READY, events.control.getState());
        assertTrue(player.isPlaying());
        // The video component supplies a different player type from the audio one.
        assertTrue(app.getComponentVideo().rtvePlayer() instanceof VideoPlayer);
    }

    @Test
    public void tokenWithAnotherKeyIsRefused() throws Exception {
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        HeadInfoHttpClient http = new HeadInfoHttpClient(app, new UserAgentInterceptor());
        // Encrypts with BlowFish as usual but always with a different key, so the token cannot
        // match the consumer's key.
        BlowFishEncrypt otraClave = new BlowFishEncrypt() {
            @Override
            public String encrypt(String cadena, String strkey) {
                return super.encrypt(cadena, "otraClaveMala016");
            }
        };
        // Built by hand so that ZtnrClient uses the replaced Encrypt; ZtnrDateTime shares the same
        // HTTP client.
        AudioPlayer player = new AudioPlayer(app, new ZtnrClient(app, otraClave, new ZtnrDateTime(http)), http,
                new MediaPlayer(), null);
        Events events = new Events();
        player.addEventListener(events);
        player.play(new Asset("100001", ContentType.AUDIO, Consumer.MEDIUM));
        events.await();

        // The refusal reaches onError as this error code, and playback does not start.
        assertEquals("E10ZTN0030", events.error);
        assertTrue(!player.isPlaying());
    }

    @Test
    public void audioAddressStartsAndResumesWhereAskedAndAnotherAddressIsLoaded() throws Exception {
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        RtvePlayer player = app.getComponentAudio().rtvePlayer();
        Events events = new Events();
        player.addEventListener(events);
        // playUrl skips resolution, and the second argument is a start position in milliseconds.
        player.playUrl("http://ztnr.sytenex.es/media/100001.mp4", 1000);
        events.await();
        // 300 ms tolerance, because the position may have moved on since playback began.
        assertEquals(1000, player.getCurrentPosition(), 300);
        player.pause();
        // The same URL while paused goes to 500 ms, with no await needed before the check.
        player.playUrl("http://ztnr.sytenex.es/media/100001.mp4", 500);
        assertEquals(500, player.getCurrentPosition(), 300);

        player.pause();
        // Reset so that await() waits for the new URL to begin, not the earlier one.
        events.begun = false;
        player.playUrl("http://ztnr.sytenex.es/media/200001.mp3");
        events.await();
        assertEquals("http://ztnr.sytenex.es/media/200001.mp3", player.getUrlResolved());
        // Exactly one HDMI audio receiver after three playUrl calls, so loading another address
        // does not register it again.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(AudioManager.ACTION_HDMI_AUDIO_PLUG)).count());
    }

    @Test
    public void addressThatIsRefusedOrMissingIsReported() throws Exception {
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        String load = app.getString(R.string.error_load);
        // The same two checks run for the audio player and then the video player.
        for (RtvePlayer player : new RtvePlayer[] {app.getComponentAudio().rtvePlayer(), app.getComponentVideo().rtvePlayer()}) {
            Events events = new Events();
            player.addEventListener(events);
            // Nothing is expected to answer on loopback port 9, so the connection fails.
            player.playUrl("http://127.0.0.1:9/nada.mp4");
            events.await();
            // AudioPlayer reports its error code, while VideoPlayer reports the app's error_load
            // text.
            assertEquals(player instanceof AudioPlayer ? "E10ZTN0032" : load, events.error);
            // Cleared so that the next await() waits for the second failure.
            events.error = null;
            player.playUrl("http://ztnr.sytenex.es/media/nada.mp4");
            events.await();
            // A missing file gives the same text with the HTTP status 404 appended.
            assertEquals((player instanceof AudioPlayer ? "E10ZTN0032" : load) + "404", events.error);
        }
    }

    @Test
    public void headRefusedInExtensionModePlaysWithoutAnError() throws Exception {
        // Port 0 lets the OS pick a free port. HEAD gets 405 with no body (length -1), and any
        // other method gets the mp4 bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = Files.readAllBytes(Paths.get("stubs/content/ztnr.sytenex.es/media/100001.mp4"));
            ex.sendResponseHeaders(ex.getRequestMethod().equals("HEAD") ? 405 : 200, ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
            ex.getResponseBody().write(ex.getRequestMethod().equals("HEAD") ? new byte[0] : body);
            ex.close();
        });
        server.start();
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        HeadInfoHttpClient http = new HeadInfoHttpClient(app, new UserAgentInterceptor());
        // Bypasses ZtnrClient and always resolves to the local server's address.
        StreamUrlResolver resolver = (asset, callback) -> callback.onResolved("http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp4");
        // The test expects that, in this mode, a refused HEAD request does not stop playback or
        // report an error.
        PlayerConfiguration extension = new PlayerConfiguration(ContentTypeMode.EXTENSION_MODE);
        for (RtvePlayer player : new RtvePlayer[] {new AudioPlayer(app, resolver, http, new MediaPlayer(), extension),
                new VideoPlayer(app, resolver, http, new MediaPlayer(), extension)}) {
            Events events = new Events();
            player.addEventListener(events);
            player.play(new Asset("100001", ContentType.AUDIO, Consumer.MEDIUM));
            events.await();
            // A second wait after resetting begun gives an error raised after the first begin up
            // to 10 s to arrive before the checks.
            events.begun = false;
            events.await();
            assertTrue(player.isPlaying());
            assertNull(events.error);
        }
        // Freed only after both players pass, since a failed assertion leaves this line unreached.
        server.stop(0);
    }

    @Test
    public void videoAddressIsLoadedAfterAnotherOne() throws Exception {
        RtvePlayer player = ((ActualidadApplication) RuntimeEnvironment.getApplication()).getComponentVideo().rtvePlayer();
        Events events = new Events();
        player.addEventListener(events);
        // The first address must begin before the second is loaded.
        player.playUrl("http://ztnr.sytenex.es/media/100001.mp4");
        events.await();
        // Reset so that the assertion below proves the second address raised its own begin.
        events.begun = false;
        player.playUrl("http://www.sytenex.es/camara/ayuda.mp4");
        events.await();
        assertTrue(events.begun);
        assertEquals("http://www.sytenex.es/camara/ayuda.mp4", player.getUrlResolved());
    }

    @Test
    public void listInsideControlsTakesTheClickAndBarWithoutPositionLabelFollowsProgress() throws Exception {
        // A real activity gives the views a context and a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout group = new FrameLayout(activity);
        ListView list = new ListView(activity);
        group.addView(list);
        boolean[] clicked = {false};
        new CList(group).setOnClickListener(v -> clicked[0] = true);
        // The test reads by reflection the drag listener that CList left on the inner ListView,
        // calls it, then clicks an item and expects the listener given to CList to receive the
        // click.
        View.OnDragListener drag = ReflectionHelpers.getField(ReflectionHelpers.getField(list, "mListenerInfo"), "mOnDragListener");
        drag.onDrag(list, null);
        list.performItemClick(list, 0, 0);
        assertTrue(clicked[0]);

        SeekBar bar = new SeekBar(activity);
        // The bar manager gets a view holding only a TextView and the seek bar, and Controls holds
        // two empty CLists.
        PlayerControlBarManager bars = new PlayerControlBarManager(activity, new Controls(new CList(), new CList()), null,
                new AudioPlayerView(null, new TextView(activity), bar));
        // A maximum of 5000 keeps the expected progress of 1000 inside the bar's range.
        bar.setMax(5000);
        bars.onForward(new Asset("100001", ContentType.AUDIO, Consumer.MEDIUM), 1000);
        // The progress update is posted to the main looper, so it runs only when the looper is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, bar.getProgress());
    }

    /** Records the player's events; await() waits (up to 10 s) for playback to begin or fail. */
    static class Events implements PlayerEventListener {
        /**
         * Set in onPreparing; stays null if preparing never happens.
         */
        PlayerControl control;
        boolean begun;
        /**
         * Each error overwrites this value, so only the last one remains.
         */
        String error;

        void await() throws InterruptedException {
            // At most 100 rounds of 100 ms. Draining the main looper runs the player callbacks
            // posted there on the test thread.
            for (int i = 0; i < 100 && !begun && error == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        public void onPreparing(Asset asset, PlayerControl playerControl) {
            control = playerControl;
        }

        public void onPlayBegins(Asset asset, int duration) {
            begun = true;
        }

        public void onError(Asset asset, String e) {
            error = e;
        }

        /**
         * The remaining events play no part in these checks and are ignored.
         */
        public void onResume(Asset asset, int currentPosition) {
        }

        public void onRelease() {
        }

        public void onCompletion(Asset asset) {
        }

        public void onPause(Asset asset, int currentPosition) {
        }

        public void onForward(Asset asset, int currentPosition) {
        }

        public void onConfigurationChanged() {
        }
    }
}
