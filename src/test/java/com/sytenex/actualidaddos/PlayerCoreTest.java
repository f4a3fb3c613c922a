package com.sytenex.actualidaddos;

import android.media.MediaPlayer;
import android.os.Looper;

import com.google.android.exoplayer.ExoPlayer;
import com.sytenex.playercore.audioplayer.player.AudioPlayer;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.playercore.audioplayer.player.VideoPlayer;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        RtvePlayer player = app.getComponentAudio().rtvePlayer();
        Events events = new Events();
        player.addEventListener(events);
        player.play(new Asset("100001", ContentType.AUDIO, Consumer.MEDIUM));
        events.await();

        assertNull(events.error);
        assertTrue(player.getUrlResolved(), player.getUrlResolved().matches("http://ztnr\\.sytenex\\.es/ztnr/movil/audio/media/.+\\.mp3"));
        assertEquals(ExoPlayer.STATE_READY, events.control.getState());
        assertTrue(player.isPlaying());
        assertTrue(app.getComponentVideo().rtvePlayer() instanceof VideoPlayer);
    }

    @Test
    public void tokenWithAnotherKeyIsRefused() throws Exception {
        ActualidadApplication app = (ActualidadApplication) RuntimeEnvironment.getApplication();
        HeadInfoHttpClient http = new HeadInfoHttpClient(app, new UserAgentInterceptor());
        BlowFishEncrypt otraClave = new BlowFishEncrypt() {
            @Override
            public String encrypt(String cadena, String strkey) {
                return super.encrypt(cadena, "otraClaveMala016");
            }
        };
        AudioPlayer player = new AudioPlayer(app, new ZtnrClient(app, otraClave, new ZtnrDateTime(http)), http,
                new MediaPlayer(), null);
        Events events = new Events();
        player.addEventListener(events);
        player.play(new Asset("100001", ContentType.AUDIO, Consumer.MEDIUM));
        events.await();

        assertEquals("E10ZTN0030", events.error);
        assertTrue(!player.isPlaying());
    }

    /** Records the player's events; await() waits (up to 10 s) for playback to begin or fail. */
    static class Events implements PlayerEventListener {
        PlayerControl control;
        boolean begun;
        String error;

        void await() throws InterruptedException {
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
