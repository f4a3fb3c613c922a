/*
 * Plays audio assets on Android. It sends the stream URL to an ExoPlayer-backed control, or to the
 * framework MediaPlayer on SDK levels below 16. A play request either resumes the paused current
 * asset or, through firstStart, resets the controls, recreates the ExoPlayer and gets a URL: from
 * the asset itself, or from the StreamUrlResolver, whose onResolved callback probes the URL with a
 * HEAD request. Depending on the configured ContentTypeMode, the stream type comes from the
 * Content-Type header or from the URL extension, and init then prepares playback. Player callbacks
 * update the loading, paused and completion flags and start a thread that reports position every
 * second. Play, pause, progress, completion and error events go to the registered listeners
 * through the Notifier, and each error first passes through a geolocation check that can replace
 * its text.
 */
package com.sytenex.playercore.audioplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.sytenex.playercore.audioplayer.R;
import com.sytenex.playercore.audioplayer.exoplayer.ExoPlayerControl;
import com.sytenex.playercore.audioplayer.model.ContentTypeMode;
import com.sytenex.playercore.audioplayer.model.PlayerConfiguration;
import com.sytenex.playercore.audioplayer.player.listeners.GeolocalizationListener;
import com.sytenex.playercore.audioplayer.player.listeners.OnPrepareError;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControlBarManager;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.playercore.audioplayer.player.listeners.VideoControlBarManager;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Serves three roles that share the asset, isPaused, isLoading and URL fields below: the player
 * API for callers, the resolver callback that receives stream URLs, and the ExoPlayer listener
 * that reports state changes.
 */
public class AudioPlayer implements RtvePlayer, StreamUrlResolver.Callback, ExoPlayer.Listener {

    private static final String TAG = "AudioPlayer";

    // Tipos de contenido para ExoPlayerControl.prepare
    private static final int TYPE_DASH = 0;
    private static final int TYPE_HLS = 2;
    /**
     * TYPE_UNKNOWN is also the only type that the MediaPlayer branch of init accepts. Types taken
     * from the extension map are passed on as they are.
     */
    private static final int TYPE_UNKNOWN = 3;

    /**
     * Registered on the framework MediaPlayer in the constructor; its callbacks fire only after
     * init prepares that player, which happens only below SDK 16.
     */
    class MediaPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {

        /**
         * Guards onCompletion so that completion is reported at most once per successful prepare;
         * a completion with no prior onPrepared notifies nothing.
         */
        private boolean prepared = false;

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback is started before the progress thread and the play-begins event. When
            // autoPlay is false it is paused straight afterwards, so listeners get play-begins
            // followed by pause.
            mp.start();
            createProgressThread();
            isLoading = false;
            prepared = true;
            notifier.notifyPlayBegins(listeners, asset, getPlayerControl());
            if (!autoPlay) {
                pause();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (asset != null) {
                // The asset stays loaded but is marked paused, so a later play() or a replay of
                // the same asset resumes instead of reloading.
                isPaused = true;
            }
            if (prepared) {
                prepared = false;
                notifier.notifyCompletion(listeners, asset);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "MediaPlayer: error(" + what + ", " + extra + ")");

            // urlResolved becomes true once a URL is chosen for playback; until then this player
            // error is only logged.
            if (urlResolved) {
                notifyError("E10PLY0010");
            }


            // Returning false makes MediaPlayer also call onCompletion, where the prepared flag
            // stops a completion event being sent for a failed load.
            return false;
        }
    }

    private MediaPlayer mediaPlayer;
    private Context mContext;
    private MediaPlayerControl mediaPlayerControl;
    private ExoPlayerControl exoPlayerControl;
    private final StreamUrlResolver urlResolver;
    private Collection<PlayerEventListener> listeners;
    private final Notifier notifier;
    private Asset asset;
    private boolean isPaused = false;
    private boolean isLoading = false;
    /**
     * Seconds to seek to when ExoPlayer first reaches READY after a load; 0 means no seek.
     */
    private int startPosition = 0;
    /**
     * When false, the first READY or onPrepared starts playback and then pauses it at once.
     */
    private boolean autoPlay = false;
    /**
     * URL actually used for playback, set once a URL is chosen; cleared on each new load and on
     * release.
     */
    private String mUrlResolved;
    private final RtveHttpClient mRtveHttpClient;
    private Handler mHandler;
    /**
     * Set by every public play entry point before it loads. True makes getContentType take the
     * type from the file extension, with no network request.
     */
    private Boolean mLocalPath = false;
    private static final int RENDERER_BUILDING_STATE_IDLE = 1;
    private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
    private static final int RENDERER_BUILDING_STATE_BUILT = 3;
    /**
     * Reset to IDLE by startExoPlayer, onPlayerError and the prepare error callback;
     * getPlaybackState maps BUILDING to STATE_PREPARING.
     */
    private int rendererBuildingState;
    /**
     * The last play-when-ready and playback state seen, so onPlayerStateChanged reacts only when
     * one of the two actually changes.
     */
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState;
    private ExoPlayer mExoPlayer;
    private final ContentTypeMode mContentTypeMode;
    public static final int RENDERER_COUNT = 2;
    /**
     * Maps a URL extension to the stream type passed to prepare in extension mode; may be null,
     * which plays everything as TYPE_UNKNOWN.
     */
    private final Map<String, Integer> mExtensionMap;

    @Inject
    public AudioPlayer(Context context, StreamUrlResolver streamUrlResolver,
                       RtveHttpClient rtveHttpClient, MediaPlayer mediaPlayer,
                       PlayerConfiguration playerConfiguration) {
        mContext = context;
        urlResolver = streamUrlResolver;
        listeners = new LinkedList<>();
        this.mediaPlayer = mediaPlayer;
        this.mRtveHttpClient = rtveHttpClient;
        MediaPlayerListener listener = new MediaPlayerListener();
        // One listener instance handles all three MediaPlayer callbacks, so its prepared flag
        // covers both start and completion.
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnErrorListener(listener);

        // A null configuration falls back to header mode, where the stream type comes from the
        // Content-Type header.
        if (playerConfiguration == null) {
            playerConfiguration = new PlayerConfiguration(ContentTypeMode.HEADER_MODE);
        }
        mContentTypeMode = playerConfiguration.mContentTypeMode;
        mExtensionMap = playerConfiguration.mExtensionMap;

        // Handler on the main looper; the Notifier gets it, and hideLoading is posted through it,
        // because progress and HTTP callbacks run on other threads.
        mHandler = new Handler(context.getMainLooper());
        notifier = new Notifier(mHandler);
        mediaPlayerControl = new MediaPlayerControl(mediaPlayer);
        // An ExoPlayer exists from construction on, so getPlayerControl is non-null on SDK 16 and
        // above before the first play.
        startExoPlayer();
    }

    private void startExoPlayer() {
        // In ExoPlayer 1.x the two numbers are the minimum buffer and minimum rebuffer durations
        // in milliseconds.
        mExoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
        mExoPlayer.addListener(this);
        exoPlayerControl = new ExoPlayerControl(mContext, mExoPlayer);
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    }

    /**
     * Adds a PlayerEventListener to the player.
     *
     * @param listener The callback to be notified.
     */
    @Override
    public void addEventListener(PlayerEventListener listener) {
        // Listeners are unique by concrete class: a listener whose class is already registered
        // replaces the old one instead of being added beside it.
        boolean added = false;
        for (PlayerEventListener eventListener : listeners) {
            if (listener.getClass().equals(eventListener.getClass())) {
                added = true;
                listeners.remove(eventListener);
                listeners.add(listener);
                // A replacement control bar restarts a running progress thread, and if an asset is
                // loaded it is sent preparing, play-begins and, when paused, pause events so it
                // can show the current state.
                if (listener instanceof PlayerControlBarManager && thread != null) {
                    if (!thread.isInterrupted()) {
                        thread.interrupt();
                        createProgressThread();
                    }
                    if (asset != null) {
                        notifier.notifyPreparing(listeners, asset, getPlayerControl());
                        notifier.notifyPlayBegins(listeners, asset, getPlayerControl());
                        if (isPaused) {
                            notifier.notifyPause(listeners, asset, getPlayerControl());
                        }
                    }
                }
                // The loop must stop after changing the list, because the LinkedList iterator
                // would throw ConcurrentModificationException on the next step.
                break;
            }
        }
        if (!added) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a PlayerEventListener from the player.
     *
     * @param listener The class of the callback to be removed.
     */
    @Override
    public void removeEventListener(Class listener) {
        // Matches the exact class only, so an instance of a subclass is not removed; break is
        // needed for the same iterator reason as in addEventListener.
        for (PlayerEventListener eventListener : listeners) {
            if (listener.equals(eventListener.getClass())) {
                listeners.remove(eventListener);
                break;
            }
        }
    }

    /**
     * Removes all the PlayerEventListeners from the player.
     */
    @Override
    public void clearEventListeners() {
        listeners.clear();
    }

    /**
     * @see RtvePlayer#play(Asset)
     */
    @Override
    public void play(Asset asset) {
        // Clears the local-path flag so the asset is treated as remote, with its type found by
        // header or extension.
        mLocalPath = false;
        play(asset, true);
    }


    /**
     * @see RtvePlayer#play(Asset, boolean)
     */
    @Override
    public void play(Asset asset, boolean autoStart) {
        mLocalPath = false;
        playFromPosition(asset, 0, autoStart);
    }

    @Override
    public void play(Asset asset, int seconds) {
        mLocalPath = false;
        playFromPosition(asset, seconds, true);
    }


    /**
     * For example, paused on asset "0" with the same URL, play(asset, 30) resumes and seeks to 30.
     * Any other asset goes to firstStart, and the stored 30 is applied when ExoPlayer reaches
     * READY.
     */
    private void playFromPosition(Asset asset, int seconds, boolean autoStart) {
        startPosition = seconds;
        if (mustResume(asset)) {
            // A resume always plays, whatever autoStart the caller passed.
            this.autoPlay = true;
            resume();
            if (seconds > 0) {
                seekTo(seconds);
            }
        } else {
            this.autoPlay = autoStart;
            firstStart(asset);
        }

    }

    @Override
    public void playUrl(String url) {
        // Every URL asset gets id "0". mustResume also compares the URLs, so a paused URL asset
        // is resumed only for the same URL.
        final Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        play(asset);
    }

    @Override
    public void playUrl(String url, boolean autoStart) {
        final Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        play(asset, autoStart);
    }

    @Override
    public void playUrl(String url, int seconds) {
        final Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        play(asset, seconds);
    }

    @Override
    public void playLocalPath(String url) {
        // The flag is set before loading; mustResume can still resume a paused asset with the same
        // path, and then no extension check runs.
        mLocalPath = true;
        final Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        playFromPosition(asset, 0, true);
    }

    @Override
    public void playLocalPath(String url, boolean autoStart) {
        mLocalPath = true;
        final Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        playFromPosition(asset, 0, autoStart);
    }

    @Override
    public void playLocalPath(String url, int seconds) {
        mLocalPath = true;
        final Asset asset = new Asset("0", ContentType.AUDIO, Consumer.MEDIUM);
        asset.setUrl(url);
        playFromPosition(asset, seconds, true);
    }

    /**
     * @see RtvePlayer#play()
     */
    @Override
    public void play() {
        // Does nothing when no asset is loaded or playback is not paused.
        if (asset != null && isPaused) {
            resume();
        }
    }

    /**
     * @see RtvePlayer#isPlaying()
     */
    @Override
    public boolean isPlaying() {
        // Falls back to the asset and paused flags only when there is no player control.
        return getPlayerControl() != null ? getPlayerControl().isPlaying() : !(asset == null || isPaused);
    }

    /**
     * @see RtvePlayer#isPaused()
     */
    @Override
    public boolean isPaused() {
        // True only while an asset is loaded and the paused flag is set; release clears both.
        return !(asset == null || !isPaused);
    }

    /**
     * @see RtvePlayer#isLoading()
     */
    @Override
    public boolean isLoading() {
        // True only from the start of a load until the first READY, onPrepared or error, and only
        // while an asset is loaded.
        return !(asset == null || !isLoading);
    }

    /**
     * Check if the asset passed by player must be resumed
     *
     * @param asset Asset to play
     * @return true if we must resume playback, false otherwise
     */
    private boolean mustResume(Asset asset) {
        // Same id (and same URL, when the asset brings one) and currently paused means resume. Any
        // other case reloads through firstStart.
        return isPaused && this.asset != null && asset.getId().equals(this.asset.getId())
                && (asset.getUrl() == null || asset.getUrl().equals(this.asset.getUrl()));
    }


    @Override
    public void onViewSizeChanged() {
        notifier.notifyViewSizeChanged(listeners);
    }

    /**
     * Not implemented.
     */
    @Override
    public void mute() {
    }

    /**
     * Not implemented.
     */
    @Override
    public void setVolume() {
    }

    /**
     * Resumes the playback of a previously paused media.
     */
    private void resume() {
        // Assumes a player control exists; callers reach this only with a loaded, paused asset.
        getPlayerControl().start();
        isPaused = false;
        notifier.notifyResume(listeners, asset, getPlayerControl());
    }

    /**
     * Starts the playback of a media.
     *
     * @param asset Asset to be played.
     */
    private void firstStart(Asset asset) {
        // Compares Asset objects by reference. Passing the current instance again, or having no
        // control, only stores the asset and loads nothing.
        if (asset != this.asset && getPlayerControl() != null) {
            // The old stream is stopped and reset before the asset is replaced, so its callbacks
            // no longer drive the state for the new one.
            getPlayerControl().stop();
            getPlayerControl().reset();
            this.asset = asset;
            isLoading = true;
            // Cleared so that getUrlResolved does not return the previous asset's URL while the
            // new one loads.
            mUrlResolved = null;
            // A fresh ExoPlayer is built for each load; startExoPlayer also puts
            // rendererBuildingState back to IDLE.
            if (mExoPlayer != null) {
                mExoPlayer.release();
                mExoPlayer = null;
                exoPlayerControl = null;
            }
            startExoPlayer();
            // An asset that already has a URL skips the resolver, and the mode chooses between the
            // header probe and the extension lookup.
            if (asset.getUrl() != null) {
                if (mContentTypeMode.getMode() == ContentTypeMode.HEADER_MODE.getMode()) {
                    getContentType(asset.getUrl());
                } else if (mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()){
                    checkExtensionType(asset.getUrl());
                }
            } else {
                // No URL yet: the resolver later calls onResolved or onResolvingError on this
                // object.
                urlResolver.resolve(asset, this);
            }
        } else
            this.asset = asset;
    }

    /**
     * Pauses the media that is currently playing.
     */
    @Override
    public void pause() {
        // Without a player control nothing changes and listeners are not notified.
        if (getPlayerControl() != null) {
            getPlayerControl().pause();
            isPaused = true;
            notifier.notifyPause(listeners, asset, getPlayerControl());
        }
    }

    /**
     * Stops and frees the allocated resourced by the player.
     */
    @Override
    public void release() {
        if (getPlayerControl() != null && asset != null) {
            asset = null;
            mUrlResolved = null;
            getPlayerControl().stop();
            isPaused = false;
            notifier.notifyRelease(listeners, asset);
            // Puts currentPosition past the duration, so the progress loop condition
            // currentPosition < total fails if it is checked before the next position read.
            currentPosition = getPlayerControl().getDuration() + 1;
            getPlayerControl().reset();
        }

        // Interrupting makes the thread's sleep throw, and its catch returns; the field is then
        // cleared.
        if (thread != null && !thread.isInterrupted()) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Notifies the listeners of a seek to a certain position in the timeline.
     *
     * @param seconds Position to seek to.
     */
    @Override
    public void seekTo(int seconds) {
        // The player control seeks, then listeners are told about the new position.
        if (getPlayerControl() != null) {
            getPlayerControl().seekTo(seconds);
            notifier.notifyForward(listeners, asset, seconds);
        }
    }

    /**
     * Return the current position of the timeline.
     *
     * @return Current position reported by the player control, or 0 if there is none.
     */
    @Override
    public int getCurrentPosition() {
        return getPlayerControl() != null ? getPlayerControl().getCurrentPosition() : 0;
    }

    /**
     * Written by the progress thread after each sleep and by release; the loop compares it against
     * the duration.
     */
    int currentPosition = 0;

    /**
     * The current progress thread; each createProgressThread interrupts and replaces it.
     */
    Thread thread;

    private void createProgressThread() {
        // The previous thread is interrupted so that only one thread reports progress at a time.
        if (thread != null) {
            thread.interrupt();
        }
        Runnable myRunnable = new Runnable() {
            public void run() {
                currentPosition = 0;
                // The total is read once per thread. For example, with a total of 5000 and reads
                // of 1000, 2000 and so on, the loop ends after the report at 5000.
                int total = getPlayerControl().getDuration();
                while (getPlayerControl() != null && currentPosition < total) {
                    try {
                        Thread.sleep(1000);
                        currentPosition = getPlayerControl().getCurrentPosition();
                    } catch (Exception e) {
                        // Any exception, including an interrupt during sleep, ends the thread
                        // without a final report.
                        return;
                    }
                    notifier.notifyForward(listeners, asset, currentPosition);
                }
            }
        };
        thread = new Thread(myRunnable);
        thread.start();
    }

    // STREAM URL CALLBACKS

    private boolean urlResolved = false;

    @Override
    public void onResolved(String url) {
        // Stays false until the HEAD request succeeds, so player error callbacks stay silent for
        // failures before that point.
        urlResolved = false;
        OkHttpClient client;
        // Use HTTPClient from RtveLib headinfo
        if (url.contains("sytenex.es")) {
            // URLs that contain the listed host string use the injected client; all others get a
            // new OkHttpClient.
            client = mRtveHttpClient.getHttpClient();
        } else {
            client = new OkHttpClient();
        }
        // Connect timeout of 3 seconds and read timeout of 20 seconds.
        client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(20000, TimeUnit.MILLISECONDS);

        // A HEAD request fetches only headers. After redirects, response.request() gives the final
        // URL, which is what gets played.
        final Request request = new Request.Builder()
                .url(url)
                .head()
                .build();

        Call call = client.newCall(request);

        // enqueue runs the callback on an OkHttp worker thread, so init and notifyError are
        // reached from there.
        call.enqueue(new Callback() {
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, e.toString());
                notifyError("E10ZTN0032");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        urlResolved = true;
                        mUrlResolved = response.request().urlString();
                        // Extension mode takes the type from the final URL; header mode and any
                        // other mode use the Content-Type header.
                        if (mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()) {
                            checkExtensionType(mUrlResolved);
                        } else if (mContentTypeMode.getMode() == ContentTypeMode.HEADER_MODE.getMode()) {
                            checkContentType(response.header("Content-Type", ""));
                        } else {
                            checkContentType(response.header("Content-Type", ""));
                        }
                    } else {
                        // 404, 403 and 408 each get their own code. Any other status is appended
                        // to the generic code, so 500 gives "E10ZTN0032500".
                        String error = String.valueOf(response.code());
                        if (response.code() == 404) {
                            error = "E10ZTN0031";
                        } else if (response.code() == 403) {
                            error = "E10ZTN0030";
                        } else if (response.code() == 408) {
                            error = "E10ZTN0033T";
                        } else if (response.code() == 405 && mContentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()) {
                            String urlResolved = response.request().urlString();
                            checkExtensionType(urlResolved);
                            return;
                        } else {
                            error = "E10ZTN0032" + error;
                        }
                        notifyError(error);
                    }
                }catch (IllegalStateException e){
                    Log.d(TAG, e.toString());
                }

            }
        });
    }

    @Override
    public void onResolvingError(MediaClientError error) {
        String errorCode;
        // The TIMEZONE error type gets its own code, and every other resolver error shares one
        // code.
        if (MediaClientError.Type.TIMEZONE == error.mType) {
            errorCode = "E10ZTN0021";
        } else {
            errorCode = "E10ZTN0020";
        }

        notifyError(errorCode);
    }

    private void getContentType(String url) {
        // Set before the probe, so player errors from this load are reported.
        urlResolved = true;
        mUrlResolved = url;
        if (mLocalPath) {
            // The extension is the text after the last dot: "music/a.b.mp3" gives "mp3", and a
            // path with no dot yields the whole path, which is rejected.
            String[] urlSplit = url.split("\\.");
            String extension = urlSplit[urlSplit.length - 1];
            // Only mp3, ogg and wav are accepted, in any letter case. Anything else shows a toast
            // and prepares nothing.
            if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wav")) {
                init(url, TYPE_UNKNOWN);
            } else {
                Toast.makeText(mContext, "Local file format unsupported - " + extension, Toast.LENGTH_SHORT).show();
            }
        } else {
            OkHttpClient client;
            // Use HTTPClient from RtveLib headinfo
            if (url.contains("sytenex.es")) {
                client = mRtveHttpClient.getHttpClient();
            } else {
                client = new OkHttpClient();
            }
            client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(20000, TimeUnit.MILLISECONDS);

            final Request request = new Request.Builder()
                    .url(url)
                    .head()
                    .build();

            Call call = client.newCall(request);

            call.enqueue(new Callback() {
                public void onFailure(Request request, IOException e) {
                    notifyError("E10ZTN0032");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Unlike onResolved, every failed status here gets the generic code plus the
                    // status, so 404 gives "E10ZTN0032404".
                    if (!response.isSuccessful()) {
                        notifyError("E10ZTN0032" + response.code());
                        return;
                    }
                    String contentType = response.header("Content-Type", "");
                    checkContentType(contentType);
                }
            });
        }

    }

    /**
     * HLS types map to TYPE_HLS, DASH and octet-stream map to TYPE_DASH, and everything else maps
     * to TYPE_UNKNOWN. init() passes that value to the player control as its stream type.
     */
    private void checkContentType(String contentType) {
        // Besides the exact types, any value that contains the Apple mpegurl name matches, so
        // "application/vnd.apple.mpegurl; charset=UTF-8" still counts as HLS. The octet-stream
        // check below is case-sensitive, unlike the others.
        if (contentType.equalsIgnoreCase("application/x-mpegURL") ||
                contentType.equalsIgnoreCase("audio/x-mpegurl") ||
                contentType.equalsIgnoreCase("application/vnd.apple.mpegURL") ||
                contentType.toLowerCase().contains("vnd.apple.mpegurl") ||
                contentType.equalsIgnoreCase("video/MP2T")) {

            init(mUrlResolved, TYPE_HLS);
        } else if (contentType.equalsIgnoreCase("application/dash+xml") ||
                contentType.equals("application/octet-stream")) {
            init(mUrlResolved, TYPE_DASH);
        } else {
            // mediaPlayer
            init(mUrlResolved, TYPE_UNKNOWN);
        }
    }

    private void checkExtensionType(String url) {
        urlResolved = true;
        mUrlResolved = url;
        URI uri = null;
        // Taking the URI path drops query and fragment, so "a/song.mp3?x=1.2" gives "mp3". If
        // parsing fails, the whole string is split instead.
        try {
            uri = new URI(url);
            url = uri.getPath();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String[] urlSplit = url.split("\\.");
        String extension = urlSplit[urlSplit.length - 1];
        // Extensions that are not in the configured map are played as TYPE_UNKNOWN.
        if (mExtensionMap != null && mExtensionMap.containsKey(extension)) {
            init(mUrlResolved, mExtensionMap.get(extension));
        } else {
            init(mUrlResolved, TYPE_UNKNOWN);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Reads the current state from the player and getPlaybackState rather than from the
        // parameters.
        boolean currentPlayWhenReady = mExoPlayer.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (getPlayerControl() != null) {
            // The control's state is updated on every call, even when the change check below skips
            // the rest.
            getPlayerControl().setState(playbackState);
            if (lastReportedPlayWhenReady != currentPlayWhenReady || lastReportedPlaybackState != playbackState) {
                // Do some action here in response to the state change.
                switch (playbackState) {
                    case ExoPlayer.STATE_ENDED:
                        // ENDED
                        if (asset != null) {
                            // Ending keeps the asset and marks it paused, so play() or the same
                            // asset resumes.
                            isPaused = true;
                        }
                        // Makes sure completion is reported once per load; the flag is cleared on
                        // the first READY of the next load.
                        if (!completionHlsNotified) {
                            completionHlsNotified = true;
                            notifier.notifyCompletion(listeners, asset);
                        }
                        break;
                    case ExoPlayer.STATE_READY:
                        // The first READY after a load starts playback and progress reporting,
                        // sends play-begins, seeks to startPosition and pauses if autoPlay is off.
                        // So playUrl(url, 30) seeks to 30 at this point.
                        if (isLoading) {
                            getPlayerControl().start();
                            createProgressThread();
                            isLoading = false;
                            completionHlsNotified = false;
                            notifier.notifyPlayBegins(listeners, asset, getPlayerControl());
                            if (startPosition > 0) {
                                getPlayerControl().seekTo(startPosition);
                            }
                            if (!autoPlay) {
                                pause();
                            }
                        } else if (isPaused()) {
                            // A READY while paused posts to the main thread to hide the loading
                            // view of any video control bar.
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    for (PlayerEventListener listener : listeners) {
                                        if (listener instanceof VideoControlBarManager) {
                                            ((VideoControlBarManager)listener).getLoadingView().hideLoading();
                                        }
                                    }
                                }
                            };
                            mHandler.post(myRunnable);
                        }
                        break;
                    default:
                        break;
                }
                // Stored only after handling, so a repeated identical pair triggers nothing.
                lastReportedPlayWhenReady = currentPlayWhenReady;
                lastReportedPlaybackState = playbackState;
            }
        }
    }

    /**
     * True from an ENDED report until the first READY of the next load.
     */
    private boolean completionHlsNotified = false;

    /**
     * Required by ExoPlayer.Listener; there is nothing to do here.
     */
    @Override
    public void onPlayWhenReadyCommitted() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d("VideoPlayer", "ExoPlayer: " + error.toString());
        // Back to IDLE so getPlaybackState reports the player's own state; the error reaches
        // listeners only once a URL has been chosen.
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        if (urlResolved) {
            notifyError(mContext.getString(R.string.error_play));
        }
    }

    public int getPlaybackState() {

        int playbackState;
        // BUILDING always reads as PREPARING, and so does BUILT while the player is IDLE; in every
        // other case the player's own state is returned.
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
            playbackState = ExoPlayer.STATE_PREPARING;
        } else {
            playbackState = mExoPlayer.getPlaybackState();
            if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playbackState == ExoPlayer.STATE_IDLE) {
                //we shold never be able to get here in STATE_IDLE without an error
                playbackState = ExoPlayer.STATE_PREPARING;
            }
        }
        return playbackState;
    }

    private void notifyError(final String errorCode) {
        // The load has ended, so a later play request is not ignored as still loading.
        isLoading = false;
        // Checks geolocation before reporting: if the probe returns 403, the geolocation message
        // replaces the given code.
        checkGeo(new GeolocalizationListener() {
            @Override
            public void isGeolocalized(boolean value) {
                if (value) {
                    notifier.notifyError(listeners, asset, mContext.getString(R.string.error_geo));
                } else {
                    notifier.notifyError(listeners, asset, errorCode);
                }
            }
        });
    }

    @Override
    public String getUrlResolved() {
        return mUrlResolved;
    }

    public void checkGeo(GeolocalizationListener listener) {
        // The listener is passed through setListener because an anonymous AsyncTask has no
        // constructor arguments, and it is set before execute.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            GeolocalizationListener mListener;

            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs on a background thread because isGeolocalizado makes a blocking HTTP
                // request.
                return isGeolocalizado();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // AsyncTask runs this on the main thread, so listeners get errors there.
                mListener.isGeolocalized(result);
            }

            protected AsyncTask<Void, Void, Boolean> setListener(GeolocalizationListener listener) {
                this.mListener = listener;
                return this;
            }
        }.setListener(listener);

        task.execute();
    }

    public Boolean isGeolocalizado() {
        try {

            // Sends a HEAD request to the URL held in resources; only a 403 status means true.
            HttpHead httpHead = new HttpHead(mContext.getString(R.string.url_geolocalization));

            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpHead);
            if (response.getStatusLine().getStatusCode() == 403)
                return true;


        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        // Any other status, and any protocol or I/O failure, gives false, so the original error
        // code is kept.
        return false;
    }


    private boolean canUseExoPlayer() {
        // ExoPlayer is used from SDK 16 (Jelly Bean) upward; below that the framework MediaPlayer
        // plays.
        return Build.VERSION.SDK_INT >= 16;
    }


    private PlayerControl getPlayerControl() {
        // Chosen on every call from the SDK level, so on 16 and above this is always the ExoPlayer
        // control.
        return canUseExoPlayer() ? exoPlayerControl : mediaPlayerControl;
    }

    private void maybeReportPlayerState() {
        // Only records the current pair, so later change checks in onPlayerStateChanged compare
        // against the state after a prepare error.
        boolean playWhenReady = mExoPlayer.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }


    private void init(String url, int exoplayerType) {
        // TYPE_DASH is logged as DASH, TYPE_HLS as HLS and anything else as OTHER.
        Log.d(TAG, "Init Audio url: " + url + " Type: "
                + (exoplayerType == TYPE_DASH ? "DASH" : (exoplayerType == TYPE_HLS ? "HLS" : "OTHER")));

        // The asset is given the final URL, so later mustResume comparisons and listeners see the
        // URL that was actually played.
        if (asset != null)
            asset.setUrl(mUrlResolved);

        // Preparing is sent before either player branch, so listeners get it whichever player is
        // used.
        notifier.notifyPreparing(listeners, asset, getPlayerControl());

        if (canUseExoPlayer()) {
            // Prepares in audio mode with the chosen type; a prepare failure reports the play
            // error and resets the building state.
            exoPlayerControl.prepare(url, ExoPlayerControl.AUDIO, exoplayerType, mHandler, new OnPrepareError() {
                @Override
                public void error(String e) {
                    notifyError(mContext.getString(R.string.error_play));
                    AudioPlayer.this.rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
                    maybeReportPlayerState();
                }
            });
        } else if (exoplayerType == TYPE_UNKNOWN) {
            try {
                mediaPlayer.setDataSource(url);
                // Asynchronous prepare; MediaPlayerListener.onPrepared starts playback once the
                // player is ready.
                mediaPlayer.prepareAsync();
            } catch (IOException | IllegalStateException e) {
                notifyError(mContext.getString(R.string.error_play));
            }
        } else {
            Toast.makeText(mContext, R.string.error_hls_dash_not_supported, Toast.LENGTH_SHORT).show();
        }


    }


}
