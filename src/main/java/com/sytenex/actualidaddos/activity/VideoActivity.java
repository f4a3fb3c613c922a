/*
 * Full-screen player screen that takes a video either from a "VIDEO" intent extra or from a URL in
 * the intent data, plays it on a surface through the injected player, and can hand playback over
 * to a cast device. onCreate builds the Video and looks up the views. onResume sizes the surface
 * and registers this class as its callback. surfaceCreated wires the player listeners and buttons
 * and starts playback. Playback state is shared through fields: onPause saves currentPosition,
 * surfaceCreated resumes from it, and onUrlResolved stores a stream URL that later plays and cast
 * fallbacks reuse. Cast setup waits until enableSubtitles reports the subtitle track, so the cast
 * session can include it.
 */
package com.sytenex.actualidaddos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.listeners.AutoCloseVideoListener;
import com.sytenex.actualidaddos.listeners.PlayerStatsManager;
import com.sytenex.actualidaddos.util.Utils;
import com.sytenex.apiclient.model.Video;
import com.sytenex.playercore.audioplayer.model.CList;
import com.sytenex.playercore.audioplayer.model.Controls;
import com.sytenex.playercore.audioplayer.model.VideoPlayerOptions;
import com.sytenex.playercore.audioplayer.model.VideoPlayerView;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.playercore.audioplayer.player.listeners.OnSubtitleDetect;
import com.sytenex.playercore.audioplayer.player.listeners.OnUrlResolved;
import com.sytenex.playercore.audioplayer.player.listeners.SubtitleManager;
import com.sytenex.playercore.audioplayer.player.listeners.VideoControlBarManager;
import com.sytenex.playercore.audioplayer.view.LoadingView;
import com.sytenex.stats.StatsManage;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.modules.chromecastlib.CastListener;
import es.sytenex.modules.chromecastlib.CastViewList;
import es.sytenex.modules.chromecastlib.CustomMediaRouteButton;
import es.sytenex.modules.chromecastlib.interfaces.RtveCast;
import es.sytenex.modules.chromecastlib.interfaces.UrlToCastListener;
import es.sytenex.modules.chromecastlib.model.SubtitleCast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Acts as the surface callback, the loading view, the subtitle sink and the URL-resolution sink
 * that are passed to the player components in surfaceCreated.
 */
public class VideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, LoadingView, OnSubtitleDetect, OnUrlResolved {

    private static final String TAG = "VideoActivity";
    private SurfaceView mSurfaceView;
    private FrameLayout mFrameLayout;

    /**
     * Video being played. It is built in onCreate, may be replaced in onRestoreInstanceState, and
     * its id or URI decides which Asset is played in surfaceCreated and on cast disconnect.
     */
    Video mVideo;

    private View play;
    private View pause;
    private View stop;

    private VideoControlBarManager controlBarManager;

    private TextView current;
    private TextView duration;
    private SeekBar seekBar;
    private ImageView subtitlesBtn;

    public static final String DEFAULT_SUBTITLE_STATE = "DEFAULT_SUBTITLE_STATE";
    /**
     * True only while the subtitle button is on. It is set by enableSubtitles from the stored
     * preference and flipped by the subtitle button, and onSubtitleDetect reads it to decide
     * whether to show a cue.
     */
    private boolean subtitleEnabled = false;
    private boolean fromEmbedded = false;
    /**
     * Playback position saved in onPause; playVideo resumes from it when it is greater than zero,
     * otherwise it starts from the beginning.
     */
    private int currentPosition = 0;
    /**
     * WebVTT source reported to enableSubtitles; when non-null, initChromecast passes it to the
     * cast session as a subtitle track.
     */
    private String vttSubtitle;
    private boolean subtitlesChecked;

    @Inject
    RtvePlayer videoPlayer;
    @Inject
    RtveCast chromeCast;
    @Inject
    StreamUrlResolver streamUrlResolver;
    @Inject
    RtveHttpClient rtveHttpClient;
    private View chromeCastView;
    private CustomMediaRouteButton mMediaRouteButton;
    /**
     * Stream URL reported by the player through onUrlResolved. It is preset on new local assets,
     * and it is the fallback that cast URL resolution reports when resolving or probing fails, so
     * it may still be null at that point.
     */
    private String urlResolved;

    /**
     * Injection has to run before anything uses videoPlayer, chromeCast or the resolver, which is
     * why it comes right after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ((ActualidadApplication) getApplication()).getComponentVideo().inject(this);

        //Get the data from an ongoing intent
        final Intent intent = getIntent();
        // Radio mode needs both intent data and the "isRadio" extra set to true; intent data alone
        // is treated as a video link.
        boolean isRadio = false;
        if (intent != null) {
            if (intent.getData() != null && intent.getBooleanExtra("isRadio", false)) {
                isRadio = true;
            }
        }


        // With no "VIDEO" extra, the intent data URL is the only source, and a Video is
        // synthesized from it. For example, a URL containing "LA2" gets the second channel name,
        // id and image from the helpers below, while an unmatched URL gets a null id and is later
        // played straight from its URI.
        if (intent == null || intent.getExtras() == null || intent.getExtras().get("VIDEO") == null) {
            String urlVideo = intent.getData().toString();
            String name = getNameCanal(urlVideo);
            String id = getCanalId(urlVideo);
            String image = getCanalImage(urlVideo);
            //Se crea el objeto Video
            mVideo = new Video();
            mVideo.setShortTitle(name);
            mVideo.setLongTitle(name);
            mVideo.setUrlVideo(urlVideo);
            mVideo.setUri(urlVideo);
            mVideo.setThumbnail(image);
            mVideo.setId(id);

        } else {
            mVideo = (Video) intent.getExtras().get("VIDEO");
        }


        // For radio intents the views are never looked up and mSurfaceView stays null, so
        // onResume skips the surface set-up.
        if (!isRadio) {

            // The cast module is built here, before any cast view exists; the route button is
            // attached with the one-argument init below, and the full media init waits for
            // enableSubtitles.
            if (mVideo != null) {
                chromeCast.build(this);
                play = findViewById(R.id.button);
                pause = findViewById(R.id.button2);
                stop = findViewById(R.id.button3);
                seekBar = (SeekBar) findViewById(R.id.seekBar);
                current = (TextView) findViewById(R.id.actualPosition);
                duration = (TextView) findViewById(R.id.duration);

                // Tints the seek bar progress with the primary color and the loading spinner with
                // white.
                seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                ProgressBar pb = (ProgressBar) findViewById(R.id.progressbar_video);
                pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.MULTIPLY);

                subtitlesBtn = (ImageView) findViewById(R.id.button_subtitles);

                mSurfaceView = (SurfaceView) findViewById(R.id.videoSurface);
                mFrameLayout = (FrameLayout) findViewById(R.id.videoSurfaceContainer);

                chromeCastView = findViewById(R.id.chromeCastView);

                mMediaRouteButton = (CustomMediaRouteButton) findViewById(R.id.media_route_btn);
                chromeCast.init(mMediaRouteButton);


                View fullscreenView = findViewById(R.id.buttonFullscreen);

                // The fullscreen toggle is shown only in embedded mode, where tapping it closes
                // this activity; otherwise it is removed from the layout.
                if (fromEmbedded) {
                    if (fullscreenView instanceof ImageView) {
                        ImageView fullscreenButton = (ImageView) fullscreenView;
                        fullscreenButton.setImageResource(R.mipmap.ic_fullscreen_off);
                    }
                    fullscreenView.setVisibility(View.VISIBLE);

                    fullscreenView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoActivity.this.finish();
                        }
                    });

                } else {
                    fullscreenView.setVisibility(View.GONE);
                }
            } else {
                // A null Video closes the screen at once, before any view is looked up.
                Log.d(TAG, "You have to info a video id");
                finish();
            }
        } else {
            // In the radio branch the channel name is computed but not stored, and no views are
            // looked up.
            String urlVideo = intent.getData().toString();
            getNameCanal(urlVideo);
            Log.v(TAG, "Directo radio");
        }
    }

    /**
     * In embedded mode the player is not released when this screen goes away.
     */
    @Override
    protected void onDestroy() {
        if (!fromEmbedded) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Stats are paused before super.onPause. The position is read before pausing so that the next
     * surfaceCreated can resume from it.
     */
    @Override
    protected void onPause() {
        StatsManage.pauseActivity();
        super.onPause();

        currentPosition = videoPlayer.getCurrentPosition();
        videoPlayer.pause();

    }

    /**
     * Local playback resumes only when no media is loaded on the cast device, so returning to the
     * screen during a cast does not play on both.
     */
    @Override
    protected void onResume() {
        super.onResume();

        StatsManage.resumeActivity(this);

        chromeCast.resume();
        if (!chromeCast.isRemoteMediaLoaded()) {
            videoPlayer.play();
        }

        if (mSurfaceView == null) {
            return;
        }
        SurfaceHolder holder = mSurfaceView.getHolder();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Gives the surface a 16:9 size based on the screen width. For example, a width of 1080
        // gives 1080 / 16 * 9 = 607.5, which the int cast truncates to 607.
        holder.setFixedSize(metrics.widthPixels, (int) ((float) metrics.widthPixels / 16 * 9));
        holder.addCallback(this);

        //Do refresh frame size
        videoPlayer.onViewSizeChanged();
    }

    /**
     * The spinner may be missing in the radio layout path, hence the null check; hideLoading uses
     * INVISIBLE so the spinner keeps its space in the layout.
     */
    @Override
    public void showLoading() {
        View load = findViewById(R.id.progressbar_video);
        if (load != null) {
            load.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        View load = findViewById(R.id.progressbar_video);
        if (load != null) {
            load.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The Video is saved under "Video", a different key from the "VIDEO" intent extra read in
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("Video", mVideo);
    }

    /**
     * Runs after onCreate, so a restored Video overrides the one built from the intent.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("Video")) {
            mVideo = (Video) savedInstanceState.get("Video");
        }
    }

    @Override
    public void onBackPressed() {
       this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Playback starts only once the surface exists. The method wraps the buttons and bar views for
     * the control bar manager, registers the listeners on the player and then picks the Asset to
     * play.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CList plays = new CList(play);
        CList pauses = new CList(pause);
        CList stops = new CList(stop);
        View view = findViewById(R.id.audioPlayer);
        View viewTop = findViewById(R.id.audioPlayerTop);
        CList controller = new CList(view, viewTop);
        VideoPlayerView videoPlayerView = new VideoPlayerView(mFrameLayout, holder, current, duration, seekBar, controller);
        // Options are passed straight to the player core; their meaning is defined there.
        VideoPlayerOptions options = new VideoPlayerOptions(6, true, true, true);
        Controls controls = new Controls(plays, pauses, stops);
        controlBarManager = new VideoControlBarManager(this, controls, this, this, videoPlayerView, options);

        // Closing behaviour applies in every mode, while stats and subtitle detection are added
        // only when not embedded. The control bar manager is registered last.
        videoPlayer.addEventListener(new AutoCloseVideoListener(this));

        if (!fromEmbedded) {
            videoPlayer.addEventListener(new PlayerStatsManager());
            SubtitleManager subtitleManager = new SubtitleManager(this, this);
            videoPlayer.addEventListener(subtitleManager);
        }
        videoPlayer.addEventListener(controlBarManager);

        setButtonsActionClick(play, pause, stop);
        // Non-embedded playback decides the quality from Wi-Fi: MEDIUM when Wi-Fi is connected and
        // LOW otherwise.
        if (!fromEmbedded) {
            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo wifiCheck = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // An id means the Video is looked up through the resolver endpoint; otherwise the URI
            // is played directly under the placeholder id "0". A Video with neither only gets a
            // toast.
            if (mVideo != null && mVideo.getId() != null) {
                Asset asset = new Asset(mVideo.getId(), ContentType.VIDEO, Consumer.MEDIUM, Utils.ZTNR_ENDPOINT);
                if (!wifiCheck.isConnected()) {
                    asset = new Asset(mVideo.getId(), ContentType.VIDEO, Consumer.LOW, Utils.ZTNR_ENDPOINT);
                }

                // A URL already reported through onUrlResolved is reused on the asset, so a replay
                // after pause does not depend on a fresh resolution.
                if(urlResolved != null) {
                    asset.setUrl(urlResolved);
                }

                playVideo(asset, wifiCheck);


            } else if (mVideo.getUri() != null) {
                final Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM, Utils.ZTNR_ENDPOINT);
                asset.setUrl(mVideo.getUri());
                playVideo(asset, wifiCheck);
            } else {
                Toast.makeText(this, "id video null", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With Wi-Fi connected, playback starts at once. Without Wi-Fi, a non-cancelable dialog asks
     * for confirmation: "yes" plays from the saved position and "no" closes the screen.
     */
    private void playVideo(final Asset asset, NetworkInfo wifiCheck) {
        if (wifiCheck.isConnected()) {
            // A saved position of zero means a fresh start, so the plain play overload is used.
            if (currentPosition > 0) {
                videoPlayer.play(asset, currentPosition);
            } else {
                videoPlayer.play(asset);
            }
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.confirmacion_reproducir_sin_conexion))
                    .setCancelable(false)
                    .setIcon(getResources().getDrawable(R.mipmap.logo_rtve))
                    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            if (currentPosition > 0) {
                                videoPlayer.play(asset, currentPosition);
                            } else {
                                videoPlayer.play(asset);
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            VideoActivity.this.finish();
                        }
                    })
                    .setTitle(getString(R.string.app_name));
            final AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Binds the local click handlers. It also runs on cast disconnect, which restores local
     * control after onConnected rebinds the buttons to the cast controls.
     */
    private void setButtonsActionClick(View play, View pause, View stop) {
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play resumes the current player only when the Video can still be resolved, by id
                // or by URI.
                if (mVideo != null && (mVideo.getId() != null || mVideo.getUri() != null)) {
                    videoPlayer.play();
                } else {
                    Toast.makeText(VideoActivity.this, "id video null", Toast.LENGTH_SHORT).show();
                }

            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.pause();
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActivity.this.finish();
            }
        });

        // The preference written here is read by enableSubtitles, so the user's last choice
        // becomes the default for later videos.
        final SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        subtitlesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning subtitles off hides the cue layout at once. Turning them on only sets
                // the flag, so cues reappear at the next onSubtitleDetect call.
                if (subtitleEnabled) {
                    subtitlesBtn.setImageResource(R.mipmap.ic_subtitle_off);
                    subtitleEnabled = false;
                    prefs.edit().putBoolean(DEFAULT_SUBTITLE_STATE, false).apply();
                    //For update the subtitle visibility state
                    View subView = findViewById(R.id.subtitlesLayout);
                    if (subView != null) {
                        subView.setVisibility(View.GONE);
                    }
                } else {
                    subtitlesBtn.setImageResource(R.mipmap.ic_subtitle_on);
                    subtitleEnabled = true;
                    prefs.edit().putBoolean(DEFAULT_SUBTITLE_STATE, true).apply();

                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The player refreshes its frame size before the activity handles the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        videoPlayer.onViewSizeChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called with each subtitle cue. A cue is shown only when subtitles are enabled and the text
     * is non-empty; a null or empty cue, or disabled subtitles, hides the layout.
     */
    @Override public void onSubtitleDetect(String subtitle) {
        if (subtitleEnabled && subtitle != null && subtitle.length() > 0) {
            View subView = findViewById(R.id.subtitlesLayout);
            if (subView != null) {
                subView.setVisibility(View.VISIBLE);
            }
            TextView subtitleText = (TextView) findViewById(R.id.subtitleText);
            if (subtitleText != null) {
                subtitleText.setText(subtitle);
            }
        } else {
            View subView = findViewById(R.id.subtitlesLayout);
            if (subView != null) {
                subView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports whether the stream has a WebVTT track. A non-null vtt shows the button in the state
     * stored in preferences, which defaults to on when unset. A null vtt hides the button and
     * disables subtitles.
     */
    @Override public void enableSubtitles(String vtt) {
        subtitlesChecked = true;
        vttSubtitle = vtt;
        boolean subtitleDefaultState = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getBoolean(DEFAULT_SUBTITLE_STATE, true);
        if (vtt != null) {
            subtitlesBtn.setVisibility(View.VISIBLE);
            if (subtitleDefaultState) {
                subtitlesBtn.setImageResource(R.mipmap.ic_subtitle_on);
                subtitleEnabled = true;
            } else {
                subtitlesBtn.setImageResource(R.mipmap.ic_subtitle_off);
                subtitleEnabled = false;
            }
        } else {
            subtitlesBtn.setImageResource(R.mipmap.ic_subtitle_off);
            subtitleEnabled = false;
            subtitlesBtn.setVisibility(View.GONE);
        }
        // Cast setup runs here in both branches, after vttSubtitle is set, so the cast session
        // gets the subtitle track when one exists.
        initChromecast();
    }

    /**
     * Stored only; surfaceCreated, onDisconnected and the cast fallbacks read it later.
     */
    @Override public void onUrlResolved(String url) {
        urlResolved = url;
    }

    /**
     * Registers the current Video with the cast module. The listener supplies the stream URL on
     * request and switches the screen between local and cast control as the session connects and
     * disconnects.
     */
    private void initChromecast() {

        List<SubtitleCast> tracks = new ArrayList<>();
        // At most one subtitle track is offered, with id 1 and language "es", and only when a
        // WebVTT source was reported.
        if (vttSubtitle != null) {
            tracks.add(new SubtitleCast(1, "Spanish subtitle", vttSubtitle, "es"));
        }

        chromeCast.init(mMediaRouteButton, mVideo.getId(), mVideo.getUrlVideo(), tracks, mVideo.getShortTitle(), mVideo.getShortDescription(), mVideo.getThumbnail(), new CastListener() {
            @Override public void getUrlToChromeCast(final UrlToCastListener listener) {
                // A Video without an id is cast from its URI without resolving. One with an id is
                // resolved at HD quality, then probed with a HEAD request.
                if(mVideo.getId() == null) {
                    listener.onUrlResolved(mVideo.getUri());
                } else {
                    Asset asset = new Asset(mVideo.getId(), ContentType.VIDEO, Consumer.HD);
                    streamUrlResolver.resolve(asset, new StreamUrlResolver.Callback() {
                        @Override
                        public void onResolved(final String streamUrl) {

                            OkHttpClient client;
                            // URLs containing "sytenex.es" go through the injected client. Any other
                            // URL uses a plain OkHttpClient.
                            if (streamUrl.contains("sytenex.es")) {
                                client = rtveHttpClient.getHttpClient();
                            } else {
                                client = new OkHttpClient();
                            }

                            // These timeouts are applied to whichever client was chosen, including
                            // the injected one.
                            client.setConnectTimeout(3000, TimeUnit.MILLISECONDS);
                            client.setReadTimeout(20000, TimeUnit.MILLISECONDS);

                            // OkHttp follows redirects, so the request held by a successful
                            // response carries the final URL after any redirect.
                            Request request = new Request.Builder()
                                    .url(streamUrl)
                                    .head() //We only want the headers to resolve the real url if this must be a redirection.
                                    .build();

                            // enqueue runs the call on an OkHttp worker thread, so the listener is
                            // notified from that thread rather than the UI thread.
                            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                                @Override public void onFailure(Request request, IOException e) {
                                    Log.d("VideoPlayer", e.toString());
                                    // A network failure falls back to the URL last reported to
                                    // onUrlResolved, which may be null.
                                    listener.onUrlResolved(urlResolved);
                                }

                                // A non-2xx response also falls back to urlResolved. An
                                // IllegalStateException is only logged, and in that case the
                                // listener is not called.
                                @Override public void onResponse(Response response) throws IOException {
                                    try {
                                        if (response.isSuccessful()) {
                                            Request request = response.request();
                                            listener.onUrlResolved(request.urlString());
                                        } else {
                                            listener.onUrlResolved(urlResolved);
                                        }
                                    } catch (IllegalStateException e) {
                                        Log.d("VideoPlayer", e.toString());
                                    }
                                }
                            });

                        }

                        @Override
                        public void onResolvingError(MediaClientError mediaClientError) {
                            // A resolver error uses the same urlResolved fallback.
                            listener.onUrlResolved(urlResolved);
                        }
                    });
                }

            }

            // When casting is enabled, the cast overlay and its spinner are shown, local playback
            // is paused, and the play, pause and subtitle buttons plus the seek bar and time
            // labels are handed to the cast module.
            @Override public void onConnected(boolean enableCasting) {

                if (enableCasting) {
                    chromeCastView.setVisibility(View.VISIBLE);
                    showChromeCastLoading();
                    videoPlayer.pause();
                    CastViewList playsChromecast = new CastViewList(play);
                    CastViewList pausesChromecast = new CastViewList(pause);
                    CastViewList tracksChooserChromecast = new CastViewList(subtitlesBtn);
                    chromeCast.setChromecastControls(playsChromecast, pausesChromecast, null, tracksChooserChromecast, seekBar, duration, current, null);
                }

            }

            // Acts only if the cast overlay is still visible and the activity is alive, so a
            // disconnect after the screen is gone does nothing.
            @Override public void onDisconnected() {
                if (chromeCastView != null && chromeCastView.getVisibility() == View.VISIBLE && !isDestroyed()) {
                    chromeCastView.setVisibility(View.GONE);
                    // The seek bar and buttons are taken back first; then local playback resumes
                    // at the cast device's position, by id or else by URL.
                    controlBarManager.reclaimSeekBarControl();
                    setButtonsActionClick(play, pause, stop);
                    if (mVideo != null && mVideo.getId() != null) {
                        final Asset asset = new Asset(mVideo.getId(), ContentType.VIDEO, Consumer.MEDIUM, Utils.ZTNR_ENDPOINT);
                        if(urlResolved != null) {
                            asset.setUrl(urlResolved);
                        }
                        // Resumes on a MEDIUM asset no matter what the network is; the Wi-Fi check
                        // in surfaceCreated is not repeated here.
                        videoPlayer.play(asset, chromeCast.getCurrentPosition());
                    } else if (mVideo.getUrlVideo() != null) {
                        Asset asset = new Asset("0", ContentType.VIDEO, Consumer.MEDIUM, Utils.ZTNR_ENDPOINT);
                        asset.setUrl(mVideo.getUrlVideo());
                        videoPlayer.play(asset, chromeCast.getCurrentPosition());
                    } else {
                        Toast.makeText(VideoActivity.this, "id video null", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Media status changes are only logged.
            @Override public void onStatusChanged(int mediaStatus) {
                Log.d("VideoPlayerAct", "mediaStatus: " + mediaStatus);
            }
            // Once casting is ready, the cast spinner is hidden and local subtitle cues are hidden
            // too, since the cast device shows its own.
            @Override public void onReadyToCast() {
                hideChromeCastLoading();
                //Hide local subtitles while casting
                View view = findViewById(R.id.subtitlesLayout);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            } @Override public void onForward(int position) {

            }

        });
    }

    private void hideChromeCastLoading() {
        View load = findViewById(R.id.progressBarChromeCast);
        if (load != null) {
            load.setVisibility(View.INVISIBLE);
        }
    }

    private void showChromeCastLoading() {
        View load = findViewById(R.id.progressBarChromeCast);
        if (load != null) {
            load.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks substrings in order, case-sensitive, and the first match wins; a URL matching none of
     * the channel codes gets the last name.
     */
    private String getNameCanal(String urlVideo) {

        return urlVideo.contains("LA1") ? "La 1" : urlVideo.contains("LA2") ? "La 2" : urlVideo.contains("TDP") ? "Teledeporte" : urlVideo.contains("24H") ? "Canal 24H" : "RNE";
    }

    /**
     * Maps the same channel codes to content ids, with one extra lowercase "la1cal" check. That
     * check cannot clash with "LA1" because contains is case-sensitive. No match returns null,
     * which sends surfaceCreated down the URI branch.
     */
    private String getCanalId(String urlVideo) {

        return urlVideo.contains("LA1") ? "1688877" : urlVideo.contains("LA2") ? "1688885" : urlVideo.contains("TDP") ? "1712295" : urlVideo.contains("la1cal") ? "3293681" : urlVideo.contains("24H") ? "1694255" : null;
    }

    /**
     * Same first-match order as getNameCanal; an unmatched URL gets the generic logo image.
     */
    private String getCanalImage(String urlVideo) {

        return urlVideo.contains("LA1") ? "http://www.irtve.es/css/rtve.commons/rtve.multisign2014/custom/CTV_LA1/i/mosca_CTV_LA1.png"
                : urlVideo.contains("LA2") ? "http://www.irtve.es/css/rtve.commons/rtve.multisign2014/custom/CTV_LA2/i/mosca_CTV_LA2.png"
                        : urlVideo.contains("TDP") ? "http://www.irtve.es/css/rtve.commons/rtve.multisign2014/custom/CAD_TELEDE/i/mosca_CAD_TELEDE.png"
                                : urlVideo.contains("24H") ? "http://www.irtve.es/css/rtve.commons/rtve.multisign2014/custom/CTV_C24H/i/mosca_CTV_C24H.png"
                                        : "http://img.irtve.es/css/rtve.commons/rtve.header.footer/i/logoRTVE.png";
    }

}
