/*
 * Robolectric tests of VideoActivity and of the player, subtitle and cast classes it uses. Most
 * tests start through open(), which sets the endpoint and Wi-Fi state, builds the activity, fires
 * the surface callbacks, answers the mobile-data dialog when off Wi-Fi and waits for playback.
 * Timing is advanced by idling the main looper for set durations, and by waitFor, which polls a
 * condition while running posted main-thread work. Cast tests connect a device through
 * VideoCastManager and disconnect it before they end. Native graphics mode lets screenshot draw
 * the real layout.
 */
package com.sytenex.actualidaddos.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.apiclient.model.Video;
import com.sytenex.playercore.audioplayer.player.MediaPlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.OnSubtitleDetect;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.SubtitleManager;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import es.sytenex.modules.chromecastlib.ChromeCastPlayer;
import es.sytenex.modules.chromecastlib.CustomMediaRouteButton;
import es.sytenex.modules.chromecastlib.VideoCast;
import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VideoActivity opened as a news item opens it ("video://<id>"): sample video 100001 (2 s) with two cues. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest extends WithServer {

    /**
     * Text of the cue expected on screen about 1.2 s into video 100001, and reported by
     * SubtitleManager for position 1500 ms.
     */
    static final String CUE_2 = "Empezamos con las noticias del día.";

    /**
     * The duration label reads 00:02 for the 2 s video. Idling 1200 ms moves playback into CUE_2,
     * so the text, a visible subtitle layout and a position of 00:01 are expected. A further 1000
     * ms passes the end, where the activity must finish itself.
     */
    @Test
    public void newsVideoPlaysShowsTheCueDueAtItsPositionAndClosesAtTheEnd() throws Exception {
        VideoActivity activity = open("100001", true);
        TextView subtitle = activity.findViewById(R.id.subtitleText);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.duration)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        waitFor(() -> CUE_2.equals(subtitle.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subtitlesLayout).getVisibility());
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.actualPosition)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audioPlayer).getVisibility());
        // Writes the rendered screen to target/video.png; nothing is asserted on the image.
        screenshot(activity, new File("target/video.png"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue("closes when the video ends", activity.isFinishing());
    }

    @Test
    public void subtitleToggleHidesTheTextAndIsRemembered() throws Exception {
        // Turning subtitles off in one activity must carry over to the next one. The second open
        // waits 1.2 s of looper time and 1.5 s of real time, long enough for a cue to have come,
        // and the layout must still be GONE.
        VideoActivity first = open("100001", true);
        first.findViewById(R.id.button_subtitles).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.subtitlesLayout).getVisibility());
        first.finish();

        VideoActivity second = open("100001", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, second.findViewById(R.id.subtitlesLayout).getVisibility());

        // A second click turns subtitles on, and the stored DEFAULT_SUBTITLE_STATE is then true.
        // The false default in getBoolean makes the assertion fail if the key was never written.
        second.findViewById(R.id.button_subtitles).performClick();
        assertTrue(second.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
                .getBoolean(VideoActivity.DEFAULT_SUBTITLE_STATE, false));
    }

    @Test
    public void pausePlayAndSeekActOnThePlayer() throws Exception {
        // button2 pauses and button plays. The seek calls the bar's own listener as a user drag to
        // 1500 ms followed by the end of the drag, after which the player must be within 50 ms of
        // 1500.
        VideoActivity activity = open("100001", true);
        activity.findViewById(R.id.button2).performClick();
        assertTrue(activity.videoPlayer.isPaused());
        activity.findViewById(R.id.button).performClick();
        assertTrue(activity.videoPlayer.isPlaying());
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onProgressChanged(seekBar, 1500, true);
        drag.onStopTrackingTouch(seekBar);
        assertEquals(1500, activity.videoPlayer.getCurrentPosition(), 50);
    }

    @Test
    public void liveChannelPlaysItsDirectStreamWithoutSubtitles() throws Exception {
        // A stream URL given as data with no VIDEO extra is played as given. The resolved URL must
        // equal it, the subtitle button must end GONE, and the duration must show a dash.
        String stream = "http://streams.example/live/canal1/canal1.m3u8";
        VideoActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .setData(Uri.parse(stream)), true);
        waitFor(() -> activity.findViewById(R.id.button_subtitles).getVisibility() == View.GONE);
        assertEquals(stream, activity.videoPlayer.getUrlResolved());
        assertEquals("-", ((TextView) activity.findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void radioStreamOpensAndResumesWithoutItsVideoViews() {
        // Built without open(), so no surface is created and no playback is awaited. Pausing and
        // resuming with the isRadio extra must not finish the activity.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .setData(Uri.parse("http://streams.example/radio/200001.mp3")).putExtra("isRadio", true)).setup().pause().resume().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offWifiAsksFirstAndPlaysTheLowQualityStream() throws Exception {
        // With Wi-Fi reported disconnected, open() must find and confirm the dialog, and the
        // player then resolves a URL on the low-quality path.
        VideoActivity activity = open("100001", false);
        assertTrue(activity.videoPlayer.getUrlResolved().contains("/ztnr/movil/video/baja/"));
    }

    @Test
    public void castSendsTheHdVideoPausesLocallyAndResumesWhereTheCastStopped() throws Exception {
        // Connecting a device shows chromeCastView and pauses local playback. After the launch
        // delay, the media sent must come from the HD path as video/mp4. After 700 ms of cast
        // playback, disconnecting must hide the cast view and resume locally within 100 ms of
        // where the cast stopped.
        VideoActivity activity = open("100001", true);
        VideoCastManager.connectStandInDevice("Salón");
        waitFor(() -> activity.findViewById(R.id.chromeCastView).getVisibility() == View.VISIBLE);
        assertTrue("local playback pauses", activity.videoPlayer.isPaused());

        // Idling for APPLICATION_LAUNCH_MILLIS lets the media load on the device before its info
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoCastManager.APPLICATION_LAUNCH_MILLIS));
        MediaInfo media = VideoCastManager.getInstance().getRemoteMediaPlayer().getMediaInfo();
        assertTrue(media.getContentId(), media.getContentId().contains("/ztnr/movil/video/hd/"));
        assertEquals("video/mp4", media.getContentType());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        waitFor(() -> seekBar.getProgress() >= 700);
        // Read before disconnecting, because local playback is expected to resume from this
        // position.
        int castStopped = activity.chromeCast.getCurrentPosition();
        VideoCastManager.disconnectStandInDevice();
        waitFor(() -> !activity.videoPlayer.isPaused());
        assertEquals(View.GONE, activity.findViewById(R.id.chromeCastView).getVisibility());
        assertEquals(castStopped, activity.videoPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void anHlsVideoIsCastWithItsSubtitleTrack() throws Exception {
        // Video 100002 must be cast as HLS, with its first media track at the same es.vtt URL
        // pattern that SubtitleManager enables.
        VideoActivity activity = open("100002", true);
        VideoCastManager.connectStandInDevice("Salón");
        waitFor(() -> activity.findViewById(R.id.chromeCastView).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoCastManager.APPLICATION_LAUNCH_MILLIS));
        MediaInfo media = VideoCastManager.getInstance().getRemoteMediaPlayer().getMediaInfo();
        VideoCastManager.disconnectStandInDevice();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.apple.mpegurl", media.getContentType());
        assertEquals("http://www.sytenex.es/api/videos/100002/es.vtt", media.getMediaTracks().get(0).getContentId());
    }

    @Test
    public void castSeekBarFollowsASeekAndAPausedCastIsSeekedFromTheController() throws Exception {
        // First, a drag to 100 ms through the bar's listener must pull its progress back under 700
        // while casting. Then button2 pauses the ChromeCastPlayer, and a seek made while paused,
        // by setting the bar to 250 and calling the player's onStopTrackingTouch, must put the
        // cast position at exactly 250.
        VideoActivity activity = open("100001", true);
        VideoCastManager.connectStandInDevice("Salón");
        waitFor(() -> activity.findViewById(R.id.chromeCastView).getVisibility() == View.VISIBLE);
        // The launch delay plus 700 ms of cast playback lets the bar reach 700 before the backward
        // seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoCastManager.APPLICATION_LAUNCH_MILLIS + 700));
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        waitFor(() -> seekBar.getProgress() >= 700);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onProgressChanged(seekBar, 100, true);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> seekBar.getProgress() < 700);

        ChromeCastPlayer cast = ChromeCastPlayer.getInstance(activity);
        assertFalse(cast.isPaused());
        activity.findViewById(R.id.button2).performClick();
        assertTrue(cast.isPaused());
        seekBar.setProgress(250);
        cast.onStopTrackingTouch(seekBar);
        assertEquals(250, VideoCastManager.getInstance().getCurrentMediaPosition());
        VideoCastManager.disconnectStandInDevice();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void castWithoutControlsOrSubtitlesAndItsButtonAnimatingOnOneThreadUntilItsScreenCloses() throws Exception {
        // VideoCast runs on a plain Activity whose only view is a CustomMediaRouteButton, so none
        // of VideoActivity's controls exist. init gets null for its last two arguments, and
        // castEnableSubtitles(true) must not throw.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        CustomMediaRouteButton button = new CustomMediaRouteButton(screen.get());
        screen.get().setContentView(button);
        VideoCast cast = new VideoCast();
        cast.build(screen.get());
        String url = "http://ztnr.sytenex.es/media/100001.mp4";
        cast.init(button, "100001", url, "Informativo", "Noticias", null, null);
        VideoCastManager.connectStandInDevice("Salón");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> cast.mLocation == VideoCast.PlaybackLocation.REMOTE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoCastManager.APPLICATION_LAUNCH_MILLIS));
        assertEquals(url, cast.getRemoteMediaLoaded());
        // 1.5 s of real time, then an idle, before the cast's isPlaying is checked.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cast.isPlaying());
        cast.castEnableSubtitles(true);
        // Baseline count of animation threads. Two setRemoteIndicatorDrawables calls in a row must
        // add just one thread, not one per call.
        long animating = animators();
        button.setRemoteIndicatorDrawables(screen.get(), 50, R.drawable.mr_ic_media_route_on_0_holo_dark, R.drawable.mr_ic_media_route_on_1_holo_dark);
        button.setRemoteIndicatorDrawables(screen.get(), 50, R.drawable.mr_ic_media_route_on_0_holo_dark, R.drawable.mr_ic_media_route_on_1_holo_dark);
        Thread.sleep(200);
        assertEquals(animating + 1, animators());

        // Destroying the screen must end that thread, bringing the count back to the baseline.
        screen.destroy();
        waitFor(() -> animators() == animating);
        VideoCastManager.disconnectStandInDevice();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Threads running a cast button's connecting animation. */
    static long animators() {
        // Counts live threads with any stack frame in a nested or anonymous class of
        // CustomMediaRouteButton, whose names start with its name plus $. The count is a snapshot,
        // so callers sleep or poll before comparing.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(CustomMediaRouteButton.class.getName() + "$"))).count();
    }

    @Test
    public void subtitlesClearAfterTheLastCueComeBackAfterAReleaseAndSkipABadCue() throws Exception {
        // Drives SubtitleManager directly. The listener records each enable as "enable " plus the
        // URL, and each cue text as given, null included.
        List<String> shown = new ArrayList<>();
        SubtitleManager subtitles = new SubtitleManager(Robolectric.buildActivity(Activity.class).get(), new OnSubtitleDetect() {
            public void onSubtitleDetect(String text) {
                shown.add(text);
            }

            public void enableSubtitles(String vtt) {
                shown.add("enable " + vtt);
            }
        });
        PlayerControl control = new MediaPlayerControl(new MediaPlayer());
        Asset asset = new Asset("100001", ContentType.VIDEO, Consumer.MEDIUM);
        subtitles.onPreparing(asset, control);
        waitFor(() -> shown.contains("enable http://www.sytenex.es/api/videos/100001/es.vtt"));
        // Positions 1500 then 2500 must report CUE_2 and then null, which clears the text after
        // the last cue; subList(1, 3) skips the enable entry at index 0.
        subtitles.onForward(asset, 1500);
        subtitles.onForward(asset, 2500);
        assertEquals(Arrays.asList(CUE_2, null), shown.subList(1, 3));

        // After onRelease, preparing the same asset again must enable subtitles again.
        subtitles.onRelease();
        shown.clear();
        subtitles.onPreparing(asset, control);
        waitFor(() -> shown.contains("enable http://www.sytenex.es/api/videos/100001/es.vtt"));

        shown.clear();
        // Asset 100009 is the one the test name gives a bad cue; its cue at 1500 must still come
        // through as "Dos.".
        Asset bad = new Asset("100009", ContentType.VIDEO, Consumer.MEDIUM);
        subtitles.onPreparing(bad, control);
        waitFor(() -> !shown.isEmpty());
        // Extra real time and an idle, so the 100009 file has been handled before onForward is
        // called.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        subtitles.onForward(bad, 1500);
        assertEquals(Arrays.asList("enable http://www.sytenex.es/api/videos/100009/es.vtt", "Dos."), shown);
    }

    /** Opens the video as NoticiaActivity does, on or off Wi-Fi (then answering "Sí"), and waits until it plays. */
    static VideoActivity open(String id, boolean wifi) throws Exception {
        Video video = new Video();
        video.setId(id);
        video.setShortTitle("Informativo");
        video.setLongTitle("Informativo");
        VideoActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("VIDEO", video).setData(Uri.parse("video://" + id)), wifi);
        waitFor(() -> activity.findViewById(R.id.button_subtitles).getVisibility() == View.VISIBLE);
        return activity;
    }

    static VideoActivity open(Intent intent, boolean wifi) throws Exception {
        Utils.ZTNR_ENDPOINT = "http://ztnr.sytenex.es"; // what SplashActivity sets from the config
        Context app = RuntimeEnvironment.getApplication();
        // The Wi-Fi state is set before the activity is built, because off Wi-Fi the activity is
        // expected to ask before it plays.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The system creates the surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) activity.findViewById(R.id.videoSurface)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that changes the holder's list during
        // surfaceCreated cannot break the loop with a ConcurrentModificationException.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Off Wi-Fi the latest dialog must be showing, and pressing its positive button answers
        // yes.
        if (!wifi) {
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> activity.videoPlayer.isPlaying());
        return activity;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper after each sleep. The
        // final assert checks the condition again, so a timeout fails the test instead of
        // returning.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void screenshot(android.app.Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if the width or
        // height is zero. PNG ignores the quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
