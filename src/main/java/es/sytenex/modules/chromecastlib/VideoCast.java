/*
 * Connects a host activity's playback controls to a remote cast player, reached through the static
 * mCastListener that build obtains. build must run first so that activity and mCastListener are
 * set. setChromecastControls then wires the clicks and the seek bar, and the init overloads set
 * the route button icon and start or rejoin a cast session. When a session connects, a HEAD
 * request reads the stream's Content-Type before the Video is handed to the player, and
 * onReadyToCast starts casting from the seek bar position. A progress thread polls the player each
 * second and posts position, seek bar and button updates to the UI thread, while SeekBarManager
 * turns user drags into seekTo calls.
 */
package es.sytenex.modules.chromecastlib;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;

import es.sytenex.modules.chromecastlib.interfaces.RtveCast;
import es.sytenex.modules.chromecastlib.interfaces.UrlToCastListener;
import es.sytenex.modules.chromecastlib.model.SubtitleCast;

import java.io.IOException;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Views and session flags are held per instance, but the player handle mCastListener is static, so
 * every instance drives the same player.
 */
public class VideoCast implements RtveCast {

    private static final String TAG = "VideoCast";
    /**
     * A duration view showing this text means no duration has been filled in yet: the progress
     * thread fills mDuration only while it shows it, and SeekBarManager skips text views that
     * still show it.
     */
    public static final String NO_TIME = "-";
    public static final String INI_TIME = "00:00";
    /**
     * Used only when the time has at least one hour, so 3725000 ms prints as 1:02:05, while
     * SHORT_FORMAT prints 65000 ms as 01:05.
     */
    public static final String LONG_FORMAT = "%d:%02d:%02d";
    public static final String SHORT_FORMAT = "%02d:%02d";
    /**
     * Static, so whichever instance ran build last sets the player that all instances use.
     */
    public static ChromeCastPlayVideoListener mCastListener;

    private TextView mTimeLeft;
    private static final int REQUEST_GMS_ERROR = 0;

    private CastViewList playButtons, pauseButtons, stopButtons, tracksChooserButtons;
    private SeekBar mSeekBar;
    private SeekBarManager mSeekBarManager;
    private TextView mCurrentPosition;
    private TextView mDuration;
    public CastListener mCListener;

    /**
     * Seek position in milliseconds, because the seek bar max is set to the media duration;
     * SeekBarManager writes it and the progress thread compares it with the player position while
     * castSeeking is set.
     */
    protected int mSeekbarPosition;
    /**
     * Keeps the progress thread looping before the player reports loaded media; the thread clears
     * it once media is loaded.
     */
    protected boolean mVideoIsLoading;
    /**
     * Generation token of the newest progress thread; an older thread exits once this no longer
     * equals the id it was started with.
     */
    private long mThreadId;

    Thread thread;
    ChromeCastListener mListener;

    /**
     * REMOTE once a session is connected or a video has been handed to the player, LOCAL after a
     * disconnect.
     */
    public PlaybackLocation mLocation;
    private boolean shouldStartPlaying = true;
    private float mVolumeIncrement;
    private static final float DEFAULT_VOLUME_INCREMENT = 0.05f;

    Activity activity;

    private int connectedIcon = R.drawable.mr_ic_media_route_on_holo_dark;
    private int mediaLoadedIcon = R.drawable.mr_ic_media_route_on_holo_dark;
    private int disconnectedIcon = R.drawable.mr_ic_media_route_off_holo_light;
    private int connecting1Icon = R.drawable.mr_ic_media_route_on_0_holo_dark;
    private int connecting2Icon = R.drawable.mr_ic_media_route_on_1_holo_dark;
    private int connecting3Icon = R.drawable.mr_ic_media_route_on_2_holo_dark;

    /**
     * Set when a drag is released and seekTo is sent; while it is true the progress thread stops
     * moving the seek bar so that it does not jump back before the player catches up.
     */
    private boolean castSeeking = false;

    @Override
    public void build(Activity activity) {
        this.activity = activity;
        try {
            // On CastException the stack trace is printed and the static field keeps whatever
            // value it had before.
            mCastListener = ChromeCastPlayer.getInstance(activity);
        } catch (CastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a handler only for each list that was given, but the play, pause and stop handlers
     * toggle both playButtons and pauseButtons, so callers pass those two together.
     */
    private void initChromecastButtonsActions() {
        if (playButtons != null) {
            playButtons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resumes when media is already loaded on the device; otherwise it starts
                    // casting from the seek bar's millisecond progress, or from 0 when there is no
                    // seek bar.
                    if (mCastListener != null && isRemoteMediaLoaded()) {
                        mCastListener.play();
                        playButtons.setVisibility(View.GONE);
                        pauseButtons.setVisibility(View.VISIBLE);
                    } else if (mSeekBar != null) {
                        startVideoCasting(mSeekBar.getProgress(), shouldStartPlaying);
                    } else {
                        startVideoCasting(0, shouldStartPlaying);
                    }
                }
            });
        }
        if (pauseButtons != null) {
            pauseButtons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCastListener != null && isRemoteMediaLoaded()) {
                        mCastListener.pauseVideo();
                        playButtons.setVisibility(View.VISIBLE);
                        pauseButtons.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (stopButtons != null) {
            stopButtons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCastListener != null && isRemoteMediaLoaded()) {
                        mCastListener.stop();
                        playButtons.setVisibility(View.VISIBLE);
                        pauseButtons.setVisibility(View.GONE);
                    }
                    // Stop always closes the activity, even when nothing was loaded remotely.
                    if(activity != null) {
                        activity.finish();
                    }
                }
            });
        }
        if (tracksChooserButtons != null) {
            tracksChooserButtons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCastListener != null && isRemoteMediaLoaded()) {
                        mCastListener.openTrackChooser();
                    }
                }
            });
        }
        // The seek bar is enabled here, and its changes are routed through SeekBarManager from now
        // on.
        if (mSeekBar != null) {
            mSeekBar.setEnabled(true);
            mSeekBarManager = new SeekBarManager();
            mSeekBar.setOnSeekBarChangeListener(mSeekBarManager);
        }
    }

    /**
     * Requires mCastListener to be set. It asks the player to load from the given millisecond
     * position, then starts a progress thread keyed by the current time in ms, which retires any
     * earlier thread.
     */
    private void startVideoCasting(int seekbarPosition, boolean shouldStartPlaying) {
        mCastListener.playVideo(seekbarPosition,shouldStartPlaying);
        Date d = new Date();
        createProgressThread(d.getTime());
    }

    /**
     * Stores the views, then wires their handlers. When media is already loaded, as on returning
     * to a screen during a cast, it restarts the progress thread and shows play or pause according
     * to whether the player reports playing.
     */
    @Override
    public void setChromecastControls(CastViewList playButtons,
                                      CastViewList pauseButtons, CastViewList stopButtons,
                                      CastViewList tracksChooserButtons,
                                      SeekBar seekBar, TextView mDuration,
                                      TextView mCurrentPosition, TextView mTimeLeft) {
        this.playButtons = playButtons;
        this.pauseButtons = pauseButtons;
        this.stopButtons = stopButtons;
        this.mSeekBar = seekBar;
        this.mDuration = mDuration;
        this.mCurrentPosition = mCurrentPosition;
        this.mTimeLeft = mTimeLeft;
        this.tracksChooserButtons = tracksChooserButtons;
        initChromecastButtonsActions();
        if (isRemoteMediaLoaded()) {
            Date d = new Date();
            createProgressThread(d.getTime());
            if (mCastListener != null && mCastListener.isPlaying()) {
                this.playButtons.setVisibility(View.GONE);
                this.pauseButtons.setVisibility(View.VISIBLE);
            } else {
                this.playButtons.setVisibility(View.VISIBLE);
                this.pauseButtons.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void castEnableSubtitles(boolean subtitleBySpinner) {
        if (isChromeCastConnected()) {
            mCastListener.enableSubtitle(subtitleBySpinner);
        }
    }

    /**
     * Checks Google Play services on each resume and shows the library's error dialog on the
     * activity with request code REQUEST_GMS_ERROR when the result is not SUCCESS.
     */
    @Override
    public void resume() {
        int playServicesAvailable = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(activity);
        if (playServicesAvailable != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(playServicesAvailable, activity, REQUEST_GMS_ERROR).show();
        }
    }

    @Override
    public void stop() {
        if (mCastListener != null && isRemoteMediaLoaded()) {
            mCastListener.stop();
        }
    }

    /**
     * Sets the route button's icon from the current state, then registers a session listener that
     * swaps icons on session start and on readiness; this overload loads no video.
     */
    @Override
    public void init(final CustomMediaRouteButton castButton) {
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ChromeCastManager.getCastManager(activity).updateMiniControllersVisibility(true);
                } catch (CastException e) {
                    e.printStackTrace();
                }
            }
        });
        // Icon choice: connected with media loaded gives mediaLoadedIcon, connected without media
        // gives connectedIcon, and not connected gives disconnectedIcon.
        boolean wasConnected = isChromeCastConnected();
        boolean mediaLoaded = isRemoteMediaLoaded();
        if (wasConnected) {
            if (mediaLoaded) {
                castButton.setRemoteIndicatorDrawable(mediaLoadedIcon);
            } else {
                castButton.setRemoteIndicatorDrawable(connectedIcon);
            }
        } else {
            castButton.setRemoteIndicatorDrawable(disconnectedIcon);
        }
        try {
            ChromeCastManager.initChromCastData(activity, new ChromeCastListener() {
                @Override
                public void onSessionStarted(boolean connected) {
                    if (!connected) {
                        castButton.setRemoteIndicatorDrawable(disconnectedIcon);
                    } else {
                        // A started session shows the three connecting icons in turn until
                        // onReadyToCast replaces them.
                        castButton.setRemoteIndicatorDrawables(activity, 300, connecting1Icon,
                                connecting2Icon, connecting3Icon);
                    }
                }

                @Override
                public void onStatusChanged(int status) {

                }

                @Override
                public void onReadyToCast(boolean connected) {
                    if (!isRemoteMediaLoaded()) {
                        castButton.setRemoteIndicatorDrawable(mediaLoadedIcon);
                    } else {
                        castButton.setRemoteIndicatorDrawable(connectedIcon);
                    }
                }
            }, castButton);
        } catch (CastException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Same as the subtitle overload with null subtitles.
     */
    @Override
    public void init(final CustomMediaRouteButton castButton, final String id,
                     final String url, final String title,
                     final String channel, final String image,
                     final CastListener listener) {
        init(castButton, id, url, null, title, channel, image, listener);
    }

    /**
     * Three cases: connected with media loaded (rejoin or replace the remote video), connected
     * without media (resolve the URL and load it), and not connected (prepare the session and load
     * once it starts). When mCListener is given, the URL cast is the one it resolves rather than
     * the url argument.
     */
    @Override
    public void init(final CustomMediaRouteButton castButton, final String id,
                         final String url, final List<SubtitleCast> subtitles, final String title,
                         final String channel, final String image,
                         final CastListener listener) {
        mCListener = listener;
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ChromeCastManager.getCastManager(activity).updateMiniControllersVisibility(true);
                } catch (CastException e) {
                    e.printStackTrace();
                }
            }
        });
        boolean wasConnected = isChromeCastConnected();
        boolean mediaLoaded = isRemoteMediaLoaded();
        if (wasConnected) {
            if (mediaLoaded) {
                castButton.setRemoteIndicatorDrawable(mediaLoadedIcon);
                // Marks loading so a progress thread started later keeps running until the player
                // reports the media.
                this.mVideoIsLoading = true;
                if (mCListener != null) {
                    mCListener.getUrlToChromeCast(new UrlToCastListener() {
                        @Override
                        public void onUrlResolved(final String resolvedUrl) {
                            String remote = getRemoteMediaLoaded();
                            boolean sameVideo;
                            // A null remote URL also counts as the same video, so nothing is
                            // replaced; for example, remote "a" with resolved "b" sets sameVideo
                            // to false.
                            if (remote == null || resolvedUrl.equals(getRemoteMediaLoaded())) {
                                sameVideo = true;
                            } else {
                                sameVideo = false;
                            }
                            // Listener callbacks are posted to the activity's UI thread, because
                            // onUrlResolved may run elsewhere.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCListener.onConnected(sameVideo);
                                    mCListener.onReadyToCast();
                                }
                            });
                            if (!sameVideo) {
                                Video video = new Video(id, resolvedUrl, title, channel, image, null, subtitles);
                                checkContentTypeAndInitData(video, castButton, true);
                            } else {
                                try {
                                    // Same video: the session listener is re-registered with the
                                    // video the player already holds, so nothing is reloaded.
                                    initChromCastData(wasConnected, mCastListener.getVideo(), castButton);
                                } catch (CastException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    });
                } else {
                    // Without a listener the given url is compared directly, and a matching video
                    // leads to no further call beyond the icon already set.
                    boolean sameVideo = url.equals(getRemoteMediaLoaded());
                    if (!sameVideo) {
                        Video video = new Video(id, url, title, channel, image, null, subtitles);
                        checkContentTypeAndInitData(video, castButton, true);
                    }
                }
            } else {
                castButton.setRemoteIndicatorDrawable(connectedIcon);
                if (mCListener != null) {
                    mCListener.getUrlToChromeCast(new UrlToCastListener() {
                        @Override
                        public void onUrlResolved(String resolvedUrl) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCListener.onConnected(true);
                                    mCListener.onReadyToCast();
                                }
                            });
                            Video video = new Video(id, resolvedUrl, title, channel, image, null, subtitles);
                            checkContentTypeAndInitData(video, castButton, true);
                        }
                    });
                }
            }
        } else {
            // Not connected yet: the video keeps the given url, and initChromCastData replaces it
            // with a resolved one on session start if mCListener exists.
            Video video = new Video(id, url, title, channel, image, null, subtitles);
            try {
                initChromCastData(wasConnected, video, castButton);
            } catch (CastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks Play services, registers the session listener that drives loading and button state,
     * and sets mLocation from the connected flag the manager returns. Cast errors are printed and
     * leave mLocation unchanged.
     */
    private void initChromCastData(final boolean wasConnected, final Video video,
                                   final CustomMediaRouteButton castButton) throws CastException {
        VideoCastManager.checkGooglePlayServices(activity);
        try {
            ChromeCastManager.getCastManager(activity);
            boolean connected = ChromeCastManager.initChromCastData(activity, new ChromeCastListener() {
                @Override
                public void onSessionStarted(boolean connected) {
                    if (connected) {
                        Log.i(TAG, "Applicación conectada");
                        if (mCListener != null) {
                            mCListener.getUrlToChromeCast(new UrlToCastListener() {
                                @Override
                                public void onUrlResolved(String resolvedUrl) {
                                    // The resolved URL overwrites the Video's url before the HEAD
                                    // request, so the content type is read from the URL actually
                                    // cast.
                                    video.url = resolvedUrl;
                                    checkContentTypeAndConnect(video, castButton, wasConnected);
                                }
                            });
                        } else {
                            checkContentTypeAndConnect(video, castButton, wasConnected);
                        }
                    } else {
                        castButton.setRemoteIndicatorDrawable(disconnectedIcon);
                        // Disconnect resets to local playback, clears the loading flag and stops
                        // the progress thread.
                        mLocation = PlaybackLocation.LOCAL;
                        mVideoIsLoading = false;
                        if (thread != null && !thread.isInterrupted()) {
                            // Interrupting ends the thread: sleep throws InterruptedException,
                            // which the loop's catch turns into a break.
                            thread.interrupt();
                            thread = null;
                        }

                        if (null != playButtons && null != pauseButtons) {
                            playButtons.setVisibility(View.VISIBLE);
                            pauseButtons.setVisibility(View.GONE);
                        }
                        if (mCListener != null) {
                            mCListener.onDisconnected();
                        }
                    }
                }

                @Override
                public void onStatusChanged(int status) {
                    // an idle player leaves the buttons as they are
                    if (null != playButtons && null != pauseButtons && MediaStatus.PLAYER_STATE_IDLE != status) {
                        // PAUSED shows play, PLAYING shows pause; other non-idle states leave the
                        // buttons unchanged, and every status is still forwarded to mCListener.
                        if (MediaStatus.PLAYER_STATE_PAUSED == status) {
                            playButtons.setVisibility(View.VISIBLE);
                            pauseButtons.setVisibility(View.GONE);
                        } else if (MediaStatus.PLAYER_STATE_PLAYING == status) {
                            playButtons.setVisibility(View.GONE);
                            pauseButtons.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mCListener != null) {
                        mCListener.onStatusChanged(status);
                    }
                }

                @Override
                public void onReadyToCast(boolean connected) {
                    // When nothing is loaded yet, casting starts from the seek bar's progress, so
                    // a local position carries over to the device; when media is already loaded
                    // only the icon changes.
                    boolean mediaLoaded = isRemoteMediaLoaded();
                    if (!mediaLoaded) {
                        if (castButton != null) {
                            int position = 0;
                            if (mSeekBar != null) position = mSeekBar.getProgress();
                            startVideoCasting(position, shouldStartPlaying);
                            castButton.setRemoteIndicatorDrawable(mediaLoadedIcon);
                        }
                    } else {
                        castButton.setRemoteIndicatorDrawable(connectedIcon);
                    }
                    if (mCListener != null) {
                        mCListener.onReadyToCast();
                    }
                }
            }, castButton);
            if (connected) {
                mLocation = PlaybackLocation.REMOTE;
            } else {
                mLocation = PlaybackLocation.LOCAL;
            }
            mVolumeIncrement = 0.5f;
            if (mVolumeIncrement == Float.MIN_VALUE) {
                mVolumeIncrement = DEFAULT_VOLUME_INCREMENT;
            }
        } catch (CastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an asynchronous HEAD request to the video URL. On failure it only logs, so the video
     * is never handed to the player and onConnected is not called.
     */
    private void checkContentTypeAndConnect(final Video video, final CustomMediaRouteButton castButton,
                                            final boolean wasConnected) {
        // HEAD request to learn the stream's content type before casting it
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(video.url)
                .head()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "error checking content type");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The header can be absent, in which case contentType becomes null.
                video.contentType = response.header("Content-Type");
                mCastListener.setVideo(video);
                mLocation = PlaybackLocation.REMOTE;
                castButton.setRemoteIndicatorDrawables(activity, 300, connecting1Icon,
                        connecting2Icon, connecting3Icon);
                mVideoIsLoading = true;
                // True when no remote media is loaded or it is this URL; onConnected then receives
                // sameVideo or !wasConnected, so remote "a", new "b" and wasConnected true give
                // false.
                final boolean sameVideo = getRemoteMediaLoaded() == null ||
                        video.url.equals(getRemoteMediaLoaded());
                if(mCListener != null) {
                    // OkHttp runs enqueue callbacks on a background thread, so the listener call
                    // is posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCListener.onConnected(sameVideo || !wasConnected);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same HEAD lookup as checkContentTypeAndConnect, but after handing the video to the player it
     * re-runs initChromCastData, whose session listener then starts casting. A failed request only
     * logs.
     */
    private void checkContentTypeAndInitData(final Video video, final CustomMediaRouteButton castButton,
                                          final boolean wasConnected) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(video.url)
                .head()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "error checking content type");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                video.contentType = response.header("Content-Type");
                mCastListener.setVideo(video);
                try {
                    initChromCastData(wasConnected, video, castButton);
                } catch (CastException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Splits milliseconds into hours, minutes and seconds: 3725000 gives 3725 s, 5 s, 62 % 60 = 2
     * min and 1 h, so "1:02:05", while 65000 gives "01:05".
     */
    private String getFormattedTime(int millis) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format(LONG_FORMAT, hours, minutes, seconds).toString() :
                mFormatter.format(SHORT_FORMAT, minutes, seconds).toString();
    }

    private void createProgressThread(long threadId) {
        // Setting the flag before starting keeps the new loop alive until the player reports
        // loaded media.
        mVideoIsLoading = true;
        this.mThreadId = threadId;
        // polls the cast player once a second until a newer thread replaces this one or playback ends
        Runnable r = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Exits when a newer thread has taken the id, or when it is neither loading
                    // nor showing loaded media.
                    if ((mThreadId != threadId) || !(mVideoIsLoading || mCastListener != null &&
                            isRemoteMediaLoaded())) {
                        break;
                    }
                    // Once media is loaded the loading flag is cleared, and the duration, seek bar
                    // max and time views are filled once, only while mDuration still shows
                    // NO_TIME.
                    if (!mVideoIsLoading || isRemoteMediaLoaded()) {
                        mVideoIsLoading = false;
                        if (mDuration != null && mDuration.getText().toString().equals(NO_TIME)) {
                            final int duration = mCastListener.getMediaDuration();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A zero or negative duration leaves the seek bar max
                                    // unchanged.
                                    if (mSeekBar != null && duration > 0) {
                                        mSeekBar.setMax(mCastListener.getMediaDuration());
                                        mSeekBar.setEnabled(true);
                                    }

                                    if (mCurrentPosition != null) {
                                        mCurrentPosition.setText(INI_TIME);
                                    }

                                    if (mDuration != null) {
                                        mDuration.setText(getFormattedTime(duration));
                                    }

                                    if (mTimeLeft != null) {
                                        // Nothing has played yet, so time left starts equal to the
                                        // full duration.
                                        mTimeLeft.setText(getFormattedTime(duration));
                                    }
                                }
                            });
                        }
                    }
                    try {
                        // Any exception, including an interrupt during sleep or a failing player
                        // call, ends the loop.
                        Thread.sleep(1000);
                        if (mCastListener != null) {
                            final int current = mCastListener.getCurrentPosition();
                            if(mCListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener receives the player position on every tick,
                                        // whether or not it is playing.
                                        mCListener.onForward(current);
                                    }
                                });
                            }
                           
                            // The seek bar and buttons follow the player only while it is playing.
                            if (mCastListener.isPlaying()) {

                                if (!castSeeking) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mSeekBar != null) {
                                                mSeekBar.setProgress(current);
                                            }
                                            if (null != playButtons && null != pauseButtons && pauseButtons.getVisibility() == View.GONE) {
                                                pauseButtons.setVisibility(View.VISIBLE);
                                                playButtons.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                } else {
                                    // the seek is done once the player is near the requested position
                                    if ((mSeekbarPosition < (current + 5000)) &&
                                            (mSeekbarPosition > (current - 5000))) {
                                        castSeeking = false;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        };
        thread = new Thread(r);
        thread.start();
    }

    @Override
    public boolean isChromeCastConnected() {
        return mCastListener != null && mCastListener.isConnected();
    }

    @Override
    public boolean isRemoteMediaLoaded() {
        // Media counts as loaded when the player reports a non-null remote URL.
        return mCastListener != null && mCastListener.getRemoteMediaLoaded() != null;
    }

    @Override
    public String getRemoteMediaLoaded() {
        return mCastListener != null ? mCastListener.getRemoteMediaLoaded() : null;
    }

    /**
     * Returns the last position SeekBarManager recorded from the seek bar, not a live query to the
     * player.
     */
    @Override
    public int getCurrentPosition() {
        return mSeekbarPosition;
    }

    /**
     * A null argument keeps the current icon; new icons show only at the next icon change.
     */
    @Override
    public void setCastIcons(Integer connected, Integer disconnected, Integer mediaLoaded,
                             Integer connecting1, Integer connecting2, Integer connecting3) {
        if (connected != null) {
            connectedIcon = connected;
        }
        if (disconnected != null) {
            disconnectedIcon = disconnected;
        }
        if (mediaLoaded != null) {
            mediaLoadedIcon = mediaLoaded;
        }
        if (connecting1 != null) {
            connecting1Icon = connecting1;
        }
        if (connecting2 != null) {
            connecting2Icon = connecting2;
        }
        if (connecting3 != null) {
            connecting3Icon = connecting3;
        }
    }

    @Override
    public boolean isPlaying() {
        return mCastListener != null && mCastListener.isPlaying();
    }

    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * Tracks user drags on the seek bar, keeps the time labels in step with any progress change,
     * and sends a single seek when the drag ends.
     */
    class SeekBarManager implements SeekBar.OnSeekBarChangeListener {

        private static final String TAG = "SeekBarManager";

        private int progressTracking;
        public boolean seeking = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user changes made while remote media is loaded are kept as the seek target;
            // progress set by the progress thread is ignored here.
            if (mCastListener != null && isRemoteMediaLoaded() && fromUser) {
                progressTracking = progress;
                seeking = true;
            }
            // Runs for user and programmatic changes alike, and mSeekbarPosition is updated only
            // when the current position view exists and does not show NO_TIME.
            if (mCurrentPosition != null && !mCurrentPosition.getText().toString().equals(NO_TIME)) {
                mSeekbarPosition = progress;
                mCurrentPosition.setText(getFormattedTime(progress));
            }
            if(mTimeLeft != null && !mTimeLeft.getText().toString().equals(NO_TIME)) {
                // Remaining time is max minus progress: max 600000 and progress 150000 give 450000
                // ms, shown as "07:30".
                int timeLeft = seekBar.getMax() - progress;
                mTimeLeft.setText(getFormattedTime(timeLeft));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Seeks to the last tracked user progress and sets castSeeking, so the progress thread
         * leaves the seek bar alone until the player reaches that point; when there was no drag,
         * progressTracking holds the previous value, initially 0.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStopTracking");
            if (mCastListener != null && isRemoteMediaLoaded()) {
                mSeekbarPosition = progressTracking;
                castSeeking = true;
                mCastListener.seekTo(progressTracking);
            }
            seeking = false;
        }
    }
}
