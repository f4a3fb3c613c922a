/*
 * Drives a video control bar from player lifecycle callbacks: each PlayerEventListener method
 * swaps the play, pause and stop buttons, resets or fills the time labels and seek bar, and shows
 * or hides the loading view. show() reveals the controller, restores the system bars, starts a
 * progress tick and schedules a fade-out three seconds later through MessageHandler, whose
 * FADE_OUT calls hideControllers. recalculateVideoDimensions sizes the surface to the video's
 * aspect ratio, either fitted to the display or to the container height. SeekBarManager records
 * user drags and issues one seekTo when the touch ends. onPreparing stores the PlayerControl that
 * later callbacks read.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.sytenex.playercore.audioplayer.model.CList;
import com.sytenex.playercore.audioplayer.model.Controls;
import com.sytenex.playercore.audioplayer.model.VideoPlayerOptions;
import com.sytenex.playercore.audioplayer.model.VideoPlayerView;
import com.sytenex.playercore.audioplayer.view.LoadingView;
import com.sytenex.ztnr.model.Asset;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.View.SYSTEM_UI_FLAG_VISIBLE;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;

public class VideoControlBarManager implements PlayerEventListener {

    /**
     * Length in milliseconds passed to every setVisibilityWithAnimation call on the controller.
     */
    public static final int DURATION = 400;
    public static final String INI_TIME = "00:00";
    public static final String NO_TIME = "-";
    /**
     * Minutes and seconds, used by getFormattedTime when the time is under one hour; LONG_FORMAT
     * adds hours.
     */
    public static final String SHORT_FORMAT = "%02d:%02d";
    public static final String LONG_FORMAT = "%d:%02d:%02d";
    public static final String TAG = "VideoControlBarManager";
    /**
     * The three SDK_ constants are Android API levels compared with Build.VERSION.SDK_INT to gate
     * status bar color and elevation (21), system UI visibility flags (16) and the stable
     * immersive layout (19).
     */
    public static final int SDK_STATUS_BAR_COLOR = 21;
    public static final int SDK_TYPE_NAV_VISIBILITY = 16;
    public static final int SDK_MIN_STABLE = 19;
    /**
     * Delay in milliseconds between the latest show() and the FADE_OUT message that hides the
     * controls.
     */
    private static final int DEFAULT_TO = 3000;
    /**
     * SHOW_PROGRESS and FADE_OUT are the message codes that MessageHandler switches on.
     */
    private static final int SHOW_PROGRESS = 2;
    private static final int FADE_OUT = 1;
    final LoadingView mLoadingView;
    final CList mPlay;
    final CList mPause;
    final CList mStop;
    final TextView mCurrentPosition;
    final TextView mDuration;
    final Activity activity;
    final SeekBar mSeekBar;
    final TextView mTimeLeft;
    final CList mController;
    final OnUrlResolved mOnUrlResolved;
    final OnDoubleClick mOnDoubleClick;
    private final FrameLayout mVideoSurfaceContainer;
    private final SurfaceHolder mSurfaceHolder;
    private final VideoPlayerOptions mOptions;
    /**
     * Time of the last ACTION_DOWN on the surface container, or -1 once a double click has fired
     * so the next tap starts a new pair.
     */
    private long lastTouchTime = -1;
    private Asset mAsset;
    private Handler mHandler = new MessageHandler(this);
    private PlayerControl mPlayerControl;
    /**
     * Width-to-height ratio used for sizing; it starts at 16:9 and is replaced only when the
     * player reports a positive video width and height.
     */
    private float ratio;
    /**
     * Written by recalculateVideoDimensions and read later by the runnable it posts to the UI
     * thread.
     */
    private int heightPixels;
    private int widthPixels;
    private int marginWidth;
    private SeekBarManager mSeekBarManager;
    /**
     * An empty view with keepScreenOn set; it is made visible when the controls hide during
     * playback and gone when they are shown.
     */
    private RelativeLayout keepScreenOnControl;

    public VideoControlBarManager(Activity activity, Controls controls, LoadingView loading, OnDoubleClick onDoubleClick, OnUrlResolved onUrlResolved, VideoPlayerView videoPlayerView, VideoPlayerOptions options) {

        this.ratio = 16.0f / 9.0f;
        this.heightPixels = 0;
        this.widthPixels = 0;
        this.marginWidth = -1;

        this.activity = activity;
        mVideoSurfaceContainer = videoPlayerView.videoSurfaceContainer;
        mSurfaceHolder = videoPlayerView.videoSurface;
        mController = videoPlayerView.mController;
        // The controller stays hidden until playback begins and show() reveals it.
        mController.setVisibility(View.GONE);

        mOptions = options;

        mVideoSurfaceContainer.setBackgroundResource(android.R.color.black);
        // The keep-screen-on view is added to the container's parent, so that parent must be a
        // ViewGroup.
        keepScreenOnControl = new RelativeLayout(activity);
        keepScreenOnControl.setKeepScreenOn(true);
        ((ViewGroup) mVideoSurfaceContainer.getParent()).addView(keepScreenOnControl);

        this.mOnUrlResolved = onUrlResolved;
        this.mOnDoubleClick = onDoubleClick;
        this.mLoadingView = loading;
        this.mPlay = controls.play;
        this.mPause = controls.pause;
        this.mStop = controls.stop;
        this.mCurrentPosition = videoPlayerView.currentPosition;
        this.mDuration = videoPlayerView.duration;
        this.mSeekBar = videoPlayerView.mSeekBar;
        this.mTimeLeft = videoPlayerView.timeLeft;

        // The seek bar starts disabled; onPlayBegins enables it only when the duration is
        // positive.
        if (mSeekBar != null) {
            mSeekBarManager = new SeekBarManager();
            mSeekBar.setOnSeekBarChangeListener(mSeekBarManager);
            mSeekBar.setEnabled(false);
        }
    }

    /**
     * Installs a fresh SeekBarManager, so its seeking flag and tracked progress start over;
     * onForward then reads the new instance, not the one handed earlier to
     * PlayerControl.onPreparing.
     */
    public void reclaimSeekBarControl() {
        if (mSeekBar != null) {
            mSeekBarManager = new SeekBarManager();
            mSeekBar.setOnSeekBarChangeListener(mSeekBarManager);
        }
    }

    /**
     * Convenience constructors pass null for the omitted callbacks and, where no options are
     * given, build defaults with SCREEN_ORIENTATION_SENSOR and fixed flags.
     */
    public VideoControlBarManager(Activity activity, Controls controls, LoadingView loading, OnDoubleClick onDoubleClick, VideoPlayerView videoPlayerView) {
        this(activity, controls, loading, onDoubleClick, null, videoPlayerView, new VideoPlayerOptions(SCREEN_ORIENTATION_SENSOR, true, false, true));
    }

    public VideoControlBarManager(Activity activity, Controls controls, LoadingView loading, OnUrlResolved onUrlResolved, VideoPlayerView videoPlayerView) {
        this(activity, controls, loading, null, onUrlResolved, videoPlayerView, new VideoPlayerOptions(SCREEN_ORIENTATION_SENSOR, true, false, true));
    }

    public VideoControlBarManager(Activity activity, Controls controls, LoadingView loading, VideoPlayerView videoPlayerView) {
        this(activity, controls, loading, null, null, videoPlayerView, new VideoPlayerOptions(SCREEN_ORIENTATION_SENSOR, true, false, true));
    }

    public VideoControlBarManager(Activity activity, Controls controls, LoadingView loading, VideoPlayerView videoPlayerView, VideoPlayerOptions options) {
        this(activity, controls, loading, null, null, videoPlayerView, options);
    }

    public VideoControlBarManager(Activity activity, Controls controls, LoadingView loading, OnUrlResolved onUrlResolved, VideoPlayerView videoPlayerView, VideoPlayerOptions options) {
        this(activity, controls, loading, null, onUrlResolved, videoPlayerView, options);
    }

    public VideoControlBarManager(Activity activity, Controls controls, LoadingView loading, OnDoubleClick onDoubleClick, VideoPlayerView videoPlayerView, VideoPlayerOptions options) {
        this(activity, controls, loading, onDoubleClick, null, videoPlayerView, options);
    }

    @Override
    public void onPreparing(Asset asset, PlayerControl playerControl) {

        // A null player control makes the whole call a no-op, leaving the previous asset and
        // control in place.
        if (playerControl != null) {
            this.mAsset = asset;
            this.mPlayerControl = playerControl;
            this.mController.setVisibility(View.GONE);
            // Clicks are installed but inert until onPlayBegins reinstalls them enabled.
            this.enableActionClicks(false);

            if (this.mOnDoubleClick != null) {
                mVideoSurfaceContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent e) {
                        // Two ACTION_DOWN events under 250 ms apart fire the callback: taps at
                        // 1000 and 1200 give 200 and fire; resetting to -1 makes a third tap count
                        // as a new first tap.
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            long thisTime = System.currentTimeMillis();
                            if (thisTime - lastTouchTime < 250) {
                                lastTouchTime = -1;
                                mOnDoubleClick.onDoubleClick();
                            } else {
                                lastTouchTime = thisTime;
                            }
                        }
                        // Returning false lets the click listeners set by enableActionClicks still
                        // receive the touch.
                        return false;
                    }
                });
            }

            // With no configured orientation, the screen is locked to the sensor variant of its
            // current orientation while preparing; onPlayBegins later releases it to full sensor
            // rotation.
            if (mOptions.mScreenOrientation == null) {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            } else {
                activity.setRequestedOrientation(mOptions.mScreenOrientation);
            }

            // Hands the surface and seek listener to the player before the bar and labels are
            // reset.
            this.mPlayerControl.onPreparing(activity, mSurfaceHolder, mSeekBarManager);

            if (this.mSeekBar != null) {
                this.mSeekBar.setProgress(mPlayerControl.getCurrentPosition());
                this.mSeekBar.setEnabled(false);
            }
            if (this.mCurrentPosition != null) {
                this.mCurrentPosition.setText(NO_TIME);
            }
            if (this.mDuration != null) {
                this.mDuration.setText(NO_TIME);
            }
            if (this.mTimeLeft != null) {
                this.mTimeLeft.setText(NO_TIME);
            }

            if (this.mLoadingView != null) {
                this.mLoadingView.showLoading();
            }
        }
    }

    @Override
    public void onPlayBegins(Asset asset, int duration) {
        show();
        this.enableActionClicks(true);
        // Seek bar units are milliseconds, matching what getFormattedTime receives; a duration of
        // zero or less leaves the bar disabled and the labels at NO_TIME.
        if (this.mSeekBar != null && duration > 0) {
            this.mSeekBar.setMax(duration);
            this.mSeekBar.setEnabled(true);
            if (Build.VERSION.SDK_INT >= SDK_STATUS_BAR_COLOR) {
                this.mSeekBar.setElevation(mPlayerControl.getCurrentPosition());
            }
        }
        if (duration > 0) {
            if (this.mCurrentPosition != null) {
                this.mCurrentPosition.setText(getFormattedTime(mPlayerControl.getCurrentPosition()));
            }
            if (this.mDuration != null) {
                this.mDuration.setText(getFormattedTime(duration));
            }
            if (this.mTimeLeft != null) {
                // Time left starts as the full duration; SeekBarManager then writes duration minus
                // progress.
                this.mTimeLeft.setText(getFormattedTime(duration));
            }
        }
        if (this.mLoadingView != null) {
            this.mLoadingView.hideLoading();
        }
        this.mPlay.setVisibility(View.GONE);
        this.mPause.setVisibility(View.VISIBLE);
        if (this.mStop != null) {
            this.mStop.setVisibility(View.VISIBLE);
        }

        // Resizing runs after the buttons are set, using the video size the player now reports.
        recalculateVideoDimensions();
        if (mOptions.mScreenOrientation == null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            activity.setRequestedOrientation(mOptions.mScreenOrientation);
        }

        // Reports the resolved asset URL only when both a listener and an asset exist.
        if (mOnUrlResolved != null && asset != null) {
            mOnUrlResolved.onUrlResolved(asset.getUrl());
        }
    }

    @Override
    public void onResume(Asset asset, int position) {
        // Resuming shows the controls and switches to the pause button.
        this.show();
        this.mPlay.setVisibility(View.GONE);
        this.mPause.setVisibility(View.VISIBLE);
        if (this.mStop != null) {
            this.mStop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRelease() {
        if (this.mPlay != null) {
            this.mPlay.setVisibility(View.VISIBLE);
        }
        if (this.mPause != null) {
            this.mPause.setVisibility(View.GONE);
        }
        if (this.mStop != null) {
            this.mStop.setVisibility(View.GONE);
        }
        // The bar and labels are reset only when the player reports a positive duration, and the
        // player is also sought back to the start.
        if (mPlayerControl != null && mPlayerControl.getDuration() > 0) {
            if (this.mSeekBar != null) {
                this.mSeekBar.setProgress(0);
                if (mPlayerControl != null) {
                    mPlayerControl.seekTo(0);
                }
                this.mSeekBar.setEnabled(false);
            }
            if (this.mCurrentPosition != null) {
                this.mCurrentPosition.setText(NO_TIME);
            }
            if (this.mDuration != null) {
                this.mDuration.setText(NO_TIME);
            }
            if (this.mTimeLeft != null) {
                this.mTimeLeft.setText(NO_TIME);
            }
        }

    }

    @Override
    public void onCompletion(Asset asset) {
        this.show();
        // A null asset means playback ended for good: play is shown, stop hidden and labels reset
        // to NO_TIME; with an asset, play appears only if the position is above zero, and labels
        // keep their values with the position set to 00:00 for a replay.
        if (asset == null || mPlayerControl != null && mPlayerControl.getCurrentPosition() > 0) {
            this.mPlay.setVisibility(View.VISIBLE);
        }
        this.mPause.setVisibility(View.GONE);
        if (this.mStop != null && asset == null) {
            this.mStop.setVisibility(View.GONE);
        }
        if (mPlayerControl != null && mPlayerControl.getDuration() > 0) {

            if (this.mSeekBar != null) {
                this.mSeekBar.setProgress(0);

                if (mPlayerControl != null) {
                    mPlayerControl.seekTo(0);
                }

                // With an asset the bar stays enabled so the user can seek again after completion.
                if (asset == null) {
                    this.mSeekBar.setEnabled(false);
                }
            }

            if (this.mCurrentPosition != null) {
                if (asset == null) {
                    this.mCurrentPosition.setText(NO_TIME);
                } else {
                    this.mCurrentPosition.setText(INI_TIME);
                }
            }
            if (this.mDuration != null && asset == null) {
                this.mDuration.setText(NO_TIME);
            }
            if (this.mTimeLeft != null && asset == null) {
                this.mTimeLeft.setText(NO_TIME);
            }
        }
    }

    @Override
    public void onPause(Asset asset, int position) {
        // Pausing shows play and keeps stop visible; each show() call reschedules the fade-out.
        this.show();
        this.mPlay.setVisibility(View.VISIBLE);
        this.mPause.setVisibility(View.GONE);
        if (this.mStop != null) {
            this.mStop.setVisibility(View.VISIBLE);
        }
        this.show();
    }

    @Override
    public void onForward(Asset asset, final int currentPosition) {
        // Hides the loading view when the state is READY or when playback is running.
        if (mPlayerControl != null && mPlayerControl.getState() == ExoPlayer.STATE_READY || mPlayerControl != null && mPlayerControl.isPlaying()) {
            // UI work is posted with runOnUiThread, so this callback may arrive on any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (VideoControlBarManager.this.mLoadingView != null) {
                        VideoControlBarManager.this.mLoadingView.hideLoading();
                    }
                }
            });
        }
        // The bar follows the player only while the user is not dragging, the position label is
        // not NO_TIME, and an asset is present; mSeekBarManager exists whenever mSeekBar does.
        if (this.mSeekBar != null && !this.mSeekBarManager.seeking && (mCurrentPosition == null || !mCurrentPosition.getText().toString().equals(NO_TIME)) && asset != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoControlBarManager.this.mSeekBar.setProgress(currentPosition);
                }
            });
        }
    }

    @Override
    public void onError(Asset asset, final String error) {

        // Loading is always hidden on error, on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VideoControlBarManager.this.mLoadingView != null) {
                    VideoControlBarManager.this.mLoadingView.hideLoading();
                }
            }
        });

        // With a full asset description, its content type, id and consumer are logged instead of
        // the error text; otherwise the error text is logged.
        if (asset != null && asset.getContentType() != null && asset.getConsumer() != null && asset.getId() != null) {
            Log.e(TAG, "Asset " + asset.getContentType().name() + ": " + asset.getId() + "-" + asset.getConsumer().name());
        } else {
            Log.e(TAG, error);
        }
    }

    @Override
    public void onConfigurationChanged() {
        // Rotation and other configuration changes resize the surface to the new display.
        recalculateVideoDimensions();
    }

    private void recalculateVideoDimensions() {

        // Hiding first only takes effect while playing, since hideControllers checks isPlaying.
        hideControllers(this);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (mPlayerControl != null && mPlayerControl.getVideoWidth() > 0 && mPlayerControl.getVideoHeight() > 0) {
            ratio = (float) mPlayerControl.getVideoWidth() / (float) mPlayerControl.getVideoHeight();
        }

        // In fullscreen the display is fitted to the ratio; when hiding the navigation bar, its
        // height is added to the longer side: 1920x1080 with a 126-pixel bar becomes 2046x1080,
        // whose ratio 1.89 exceeds 16:9, so width becomes 1080 × 16/9 = 1920.
        if (mOptions.mFullscreen) {

            heightPixels = dm.heightPixels;
            widthPixels = dm.widthPixels;

            if (mOptions.mHideNavigationBar) {
                int navBarHeight = getNavigationBarHeight();
                if (widthPixels > heightPixels) {
                    widthPixels = widthPixels + navBarHeight;
                } else {
                    heightPixels = heightPixels + navBarHeight;
                }
            }

            if (((float) widthPixels / (float) heightPixels) > ratio) {
                widthPixels = (int) (heightPixels * ratio);
            } else if (((float) widthPixels / (float) heightPixels) < ratio) {
                heightPixels = (int) (widthPixels / ratio);
            }

        } else {
            // Outside fullscreen the container's current height is kept and the width follows the
            // ratio.
            heightPixels = mVideoSurfaceContainer.getHeight();
            widthPixels = (int) (heightPixels * ratio);
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The surface gets the computed size while the container fills its parent's width;
                // the cast requires the container's parent to be a RelativeLayout.
                mSurfaceHolder.setFixedSize(widthPixels, heightPixels);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoSurfaceContainer.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                lp.height = heightPixels;
                mVideoSurfaceContainer.setLayoutParams(lp);
            }
        });
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, truncating partial seconds: 65,000
     * gives 01:05 and 3,725,000 gives 1:02:05.
     */
    private String getFormattedTime(int millis) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        int totalSeconds = millis / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format(LONG_FORMAT, hours, minutes, seconds).toString() : mFormatter.format(SHORT_FORMAT, minutes, seconds).toString();
    }

    /**
     * Does nothing when there is no controller; otherwise it restores the bars and restarts the
     * progress tick.
     */
    private void show() {
        if (this.mController != null) {
            keepScreenOnControl.setVisibility(View.GONE);

            this.mController.setVisibilityWithAnimation(View.VISIBLE, DURATION);

            setNavVisibility(true);

            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            // The new message is obtained before pending ones are removed, so it is not removed
            // itself and the fade-out always lands 3000 ms after the latest show().
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, DEFAULT_TO);
        }
    }

    /**
     * Takes the manager from the handler's weak reference; a null manager, missing control or
     * paused player leaves the controls visible.
     */
    private void hideControllers(VideoControlBarManager manager) {
        if (manager != null && manager.mPlayerControl != null && manager.mPlayerControl.isPlaying()) {
            manager.mController.setVisibilityWithAnimation(View.GONE, DURATION);

            setNavVisibility(false);

            keepScreenOnControl.setVisibility(View.VISIBLE);
        }
    }

    private void setNavVisibility(boolean visibility) {
        // Nothing changes unless the options ask to hide the navigation or status bar.
        if (this.mOptions.mHideNavigationBar || this.mOptions.mHideStatusBar) {
            // Below API 16 only the window fullscreen flag is toggled, and only in fullscreen
            // mode.
            if (Build.VERSION.SDK_INT < SDK_TYPE_NAV_VISIBILITY && mOptions.mFullscreen) {
                if (!visibility) {
                    activity.getWindow().addFlags(FLAG_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(FLAG_FULLSCREEN);
                }
            } else if (Build.VERSION.SDK_INT >= SDK_TYPE_NAV_VISIBILITY) {
                if (!visibility) {
                    activity.getWindow().addFlags(FLAG_FULLSCREEN);
                } else {
                    activity.getWindow().clearFlags(FLAG_FULLSCREEN);
                }
                if (Build.VERSION.SDK_INT >= SDK_STATUS_BAR_COLOR) {
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                View decorView = activity.getWindow().getDecorView();
                if (!visibility) {
                    // Hiding both bars uses sticky immersive mode with layout flags so content
                    // stays laid out behind the bars.
                    if ((mOptions.mHideNavigationBar && mOptions.mHideStatusBar)) {
                        decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | SYSTEM_UI_FLAG_FULLSCREEN
                                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    } else if (mOptions.mHideStatusBar) {
                        if (Build.VERSION.SDK_INT >= SDK_MIN_STABLE) {
                            decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | SYSTEM_UI_FLAG_FULLSCREEN
                                    | SYSTEM_UI_FLAG_IMMERSIVE);
                        } else {
                            decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE
                                    | SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    } else if (mOptions.mHideNavigationBar) {
                        decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                } else {
                    // Showing clears every system UI flag at once by setting the visible value.
                    decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }

    /**
     * Reads the platform navigation_bar_height dimension and returns 0 when it does not exist,
     * which leaves the fullscreen size unchanged.
     */
    private int getNavigationBarHeight() {
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The enable flag is captured by both listeners, so calling with false makes every click a
     * no-op until the listeners are reinstalled.
     */
    private void enableActionClicks(final boolean enable) {
        if (this.mController != null) {
            View.OnClickListener onclick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enable) {
                        // Taps on the video toggle the controls, but hiding only happens while
                        // playing; when paused a tap always shows them.
                        if (mController.getVisibility() == View.VISIBLE && mPlayerControl != null && mPlayerControl.isPlaying()) {
                            mController.setVisibilityWithAnimation(View.GONE, DURATION);
                            setNavVisibility(false);
                        } else {
                            show();
                        }
                    }
                }
            };
            View.OnClickListener show = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enable) {
                        show();
                    }
                }
            };
            // Taps on the controller itself only re-show it, which restarts the fade-out timer.
            this.mController.setOnClickListener(show);
            this.mVideoSurfaceContainer.setOnClickListener(onclick);
            ((View) this.mVideoSurfaceContainer.getParent()).setOnClickListener(onclick);
        }
    }

    /**
     * Its seeking flag is read by onForward so player updates do not move the thumb during a drag.
     */
    class SeekBarManager implements MediaPlayer.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener {

        private static final String TAG = "SeekBarManager";
        public boolean seeking = false;
        private int progressTracking;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags strictly below the duration are recorded, so a drag to the very end
            // keeps the last smaller tracked value.
            if (mPlayerControl != null && fromUser && progress < mPlayerControl.getDuration()) {
                show();
                this.progressTracking = progress;
                seeking = true;
            }
            // Labels follow every progress change, including player updates from onForward, unless
            // they show NO_TIME; with a 300,000 ms duration and progress 120,000, time left reads
            // 03:00.
            if (VideoControlBarManager.this.mCurrentPosition != null && !mCurrentPosition.getText().toString().equals(NO_TIME)) {
                VideoControlBarManager.this.mCurrentPosition.setText(getFormattedTime(progress));
            }
            if (VideoControlBarManager.this.mTimeLeft != null && !mTimeLeft.getText().toString().equals(NO_TIME)) {
                VideoControlBarManager.this.mTimeLeft.setText(getFormattedTime(mPlayerControl.getDuration() - progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStartTracking");
        }

        /**
         * One seek is issued when the touch ends, with loading shown until onSeekComplete hides
         * it.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStopTracking");
            if (mPlayerControl != null) {
                if (VideoControlBarManager.this.mLoadingView != null) {
                    VideoControlBarManager.this.mLoadingView.showLoading();
                }
                mPlayerControl.seekTo(this.progressTracking);
            }
            seeking = false;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (VideoControlBarManager.this.mLoadingView != null) {
                VideoControlBarManager.this.mLoadingView.hideLoading();
            }
        }
    }

    private class MessageHandler extends Handler {
        /**
         * Holds the manager weakly so pending delayed messages do not keep it reachable.
         */
        private final WeakReference<VideoControlBarManager> managerRef;

        MessageHandler(VideoControlBarManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControlBarManager manager = managerRef.get();
            switch (msg.what) {
                case SHOW_PROGRESS:
                    // The manager can be null because it is held only weakly. Every field is
                    // checked before use because a message may arrive after release.
                    if (manager != null && manager.mController != null && manager.mController.getVisibility() == View.VISIBLE && manager.mPlayerControl != null && manager.mPlayerControl.isPlaying()) {
                        int progress = manager.mSeekBar != null ? manager.mSeekBar.getProgress() : 0;
                        // The delay reaches the next whole second of bar progress: progress 12,300
                        // gives 700 ms; the loop continues only while the controls are visible and
                        // playing.
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (progress % 1000));
                    }
                    break;
                case FADE_OUT:
                    // Fired DEFAULT_TO milliseconds after the latest show().
                    hideControllers(manager);
                    break;
            }
        }
    }

    /**
     * Exposes the loading view passed to the constructor, which may be null.
     */
    public LoadingView getLoadingView() {
        return mLoadingView;
    }
}
