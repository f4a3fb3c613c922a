/*
 * Keeps a player's on-screen controls in step with playback events: play, pause and stop buttons,
 * loading view, seek bar and the position, duration and time-left labels. It also turns user drags
 * on the seek bar into seekTo calls. onPreparing must come first, because it stores the
 * PlayerControl that the other callbacks and SeekBarManager read; before that they skip the work
 * needing it. A label showing "-" gets no further progress updates, and "-" in the position label
 * also stops onForward moving the seek bar.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.sytenex.playercore.audioplayer.model.AudioPlayerView;
import com.sytenex.playercore.audioplayer.model.CList;
import com.sytenex.playercore.audioplayer.model.Controls;
import com.sytenex.playercore.audioplayer.view.LoadingView;
import com.sytenex.ztnr.model.Asset;

import java.util.Formatter;
import java.util.Locale;

public class PlayerControlBarManager implements PlayerEventListener {
    public static final String TAG = "PlayerControlBarManager";


    /**
     * Set by onPreparing and never cleared here; null until then.
     */
    private PlayerControl mPlayerControl;

    final Activity activity;
    /**
     * Play and pause are used without null checks in several callbacks, so Controls must supply
     * both.
     */
    final CList mPlay;
    final CList mPause;
    final CList mStop;
    final TextView mCurrentPosition;
    final TextView mDuration;
    final SeekBar mSeekBar;
    private SeekBarManager mSeekBarManager;
    final TextView mTimeLeft;

    final LoadingView mLoadingView;

    public static final String SHORT_FORMAT = "%02d:%02d";

    public static final String LONG_FORMAT = "%d:%02d:%02d";

    public static final String INI_TIME = "00:00";

    public static final String NO_TIME = "-";


    /**
     * Without an AudioPlayerView all timing views are null, so only the buttons and, if given, the
     * loading view change.
     */
    public PlayerControlBarManager(Activity activity, Controls controls) {
        this(activity, controls, null, null);
    }

    public PlayerControlBarManager(Activity activity, Controls controls, LoadingView mLoadingView) {
        this(activity, controls, mLoadingView, null);
    }

    public PlayerControlBarManager(Activity activity, Controls controls, LoadingView mLoadingView, AudioPlayerView audioPlayerView) {
        this.activity = activity;
        this.mLoadingView = mLoadingView;
        this.mPlay = controls.play;
        this.mPause = controls.pause;
        this.mStop = controls.stop;
        if (audioPlayerView != null) {
            this.mCurrentPosition = audioPlayerView.currentPosition;
            this.mDuration = audioPlayerView.duration;
            this.mSeekBar = audioPlayerView.mSeekBar;
            this.mTimeLeft = audioPlayerView.timeLeft;
        } else {
            this.mCurrentPosition = null;
            this.mDuration = null;
            this.mSeekBar = null;
            this.mTimeLeft = null;
        }
        //Seekbar manager
        if (mSeekBar != null) {
            mSeekBarManager = new SeekBarManager();
            mSeekBar.setOnSeekBarChangeListener(mSeekBarManager);
            // Stays disabled until onPlayBegins sees a positive duration, so the user cannot seek
            // before playback starts.
            mSeekBar.setEnabled(false);
        }
    }


    @Override
    public void onPreparing(Asset asset, PlayerControl playerControl) {
        // A null PlayerControl makes this a no-op, leaving any earlier control and view state in
        // place.
        if (playerControl != null) {
            this.mPlayerControl = playerControl;
            mPlayerControl.onPreparing(activity, null, mSeekBarManager);
            if (mSeekBar != null) {
                mSeekBar.setProgress(mPlayerControl.getCurrentPosition());
                mSeekBar.setEnabled(false);
            }
            if (mCurrentPosition != null) {
                // This "-" blocks label updates from SeekBarManager and seek-bar moves from
                // onForward until onPlayBegins replaces it, which it does only for a positive
                // duration.
                mCurrentPosition.setText(NO_TIME);
            }
            if (mDuration != null) {
                mDuration.setText(NO_TIME);
            }
            if (mTimeLeft != null) {
                mTimeLeft.setText(NO_TIME);
            }
            if (mLoadingView != null) {
                mLoadingView.showLoading();
            }
        }
    }

    @Override
    public void onPlayBegins(Asset asset, int duration) {
        // With a zero duration the seek bar stays disabled and the labels keep "-"; only the
        // buttons and loading view change.
        if (mSeekBar != null && mPlayerControl != null && mPlayerControl.getDuration() > 0) {
            mSeekBar.setMax(duration);
            mSeekBar.setEnabled(true);
        }
        if (mPlayerControl != null && mPlayerControl.getDuration() > 0) {
            if (mCurrentPosition != null) {
                mCurrentPosition.setText(getFormattedTime(mPlayerControl.getCurrentPosition()));
            }
            if (mDuration != null) {
                mDuration.setText(getFormattedTime(duration));
            }
            if (mTimeLeft != null) {
                mTimeLeft.setText(getFormattedTime(duration));
            }
        }
        if (mLoadingView != null) {
            mLoadingView.hideLoading();
        }
        mPlay.setVisibility(View.GONE);
        mPause.setVisibility(View.VISIBLE);
        if (mStop != null) {
            mStop.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume(Asset asset, int currentPosition) {
        mPlay.setVisibility(View.GONE);
        mPause.setVisibility(View.VISIBLE);
        if (mStop != null) {
            mStop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRelease() {
        if (mPlay != null) {
            mPlay.setVisibility(View.VISIBLE);
        }
        if (mPause != null) {
            mPause.setVisibility(View.GONE);
        }
        if (mStop != null) {
            mStop.setVisibility(View.GONE);
        }
        // The seek bar is rewound, and the control sought to 0, only when a seek bar exists and
        // the duration is positive.
        if (mPlayerControl != null && mPlayerControl.getDuration() > 0) {
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
                if (mPlayerControl != null) {
                    mPlayerControl.seekTo(0);
                }
                mSeekBar.setEnabled(false);
            }
            if (mCurrentPosition != null) {
                mCurrentPosition.setText(NO_TIME);
            }
            if (mDuration != null) {
                mDuration.setText(NO_TIME);
            }
            if (mTimeLeft != null) {
                mTimeLeft.setText(NO_TIME);
            }
        }
    }

    @Override
    public void onCompletion(Asset asset) {
        // Reads as asset == null || (control set && position > 0): a null asset always shows Play,
        // while a non-null asset at position 0 leaves Play as it was.
        if (asset == null || mPlayerControl != null && mPlayerControl.getCurrentPosition() > 0) {
            mPlay.setVisibility(View.VISIBLE);
        }
        mPause.setVisibility(View.GONE);
        // A null asset means a full stop; with a non-null asset playback is rewound, but the stop
        // button, seek bar and duration labels are left as they are.
        if (mStop != null && asset == null) {
            mStop.setVisibility(View.GONE);
        }
        if (mPlayerControl != null && mPlayerControl.getDuration() > 0) {
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
                if (mPlayerControl != null) {
                    mPlayerControl.seekTo(0);
                }
                if (asset == null) {
                    mSeekBar.setEnabled(false);
                }
            }
            if (mCurrentPosition != null) {
                if (asset == null) {
                    mCurrentPosition.setText(NO_TIME);
                } else {
                    // Showing 00:00 instead of "-" keeps progress updates working after the
                    // rewind.
                    mCurrentPosition.setText(INI_TIME);
                }
            }
            if (mDuration != null && asset == null) {
                mDuration.setText(NO_TIME);
            }
            if (mTimeLeft != null && asset == null) {
                mTimeLeft.setText(NO_TIME);
            }
        }

    }

    @Override
    public void onPause(Asset asset, int currentPosition) {
        mPlay.setVisibility(View.VISIBLE);
        mPause.setVisibility(View.GONE);
        if (mStop != null) {
            mStop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onForward(final Asset asset, final int currentPosition) {
        // The loading view is hidden only once the control reports ExoPlayer's ready state; both
        // UI changes go through runOnUiThread so they run on the activity's UI thread.
        if (mPlayerControl != null && mPlayerControl.getState() == ExoPlayer.STATE_READY) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stuff that updates the UI
                    if (mLoadingView != null) {
                        mLoadingView.hideLoading();
                    }

                }
            });
        }
        // The seek bar follows playback only when the user is not dragging, the position label is
        // absent or not "-", and an asset is given; mSeekBar is tested first because
        // mSeekBarManager is null whenever there is no seek bar.
        if (mSeekBar != null && !mSeekBarManager.seeking && (mCurrentPosition == null || !mCurrentPosition.getText().toString().equals(NO_TIME)) && asset != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stuff that updates the UI
                    mSeekBar.setProgress(currentPosition);
                }
            });
        }
    }

    @Override
    public void onError(Asset asset, String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stuff that updates the UI
                if (mLoadingView != null) {
                    mLoadingView.hideLoading();
                }
            }
        });
        // Logs content type, id and consumer when all are present, otherwise the error string.
        if (asset != null && asset.getContentType() != null && asset.getConsumer() != null && asset.getId() != null) {
            Log.e(TAG, "Asset " + asset.getContentType().name() + ": " + asset.getId() + "-" + asset.getConsumer().name());
        } else {
            Log.e(TAG, error);
        }
    }

    @Override
    public void onConfigurationChanged() {

    }

    /**
     * Turns user drags into seeks and, as a MediaPlayer seek-complete listener, hides the loading
     * view when a seek finishes.
     */
    class SeekBarManager implements MediaPlayer.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener {


        private static final String TAG = "SeekBarManager";

        /**
         * True from the first accepted user change until the drag ends; onForward reads it so
         * playback does not move the thumb under the user's finger.
         */
        public boolean seeking = false;
        private int progressTracking;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user changes below the duration are recorded; progress equal to the duration is
            // not stored as a seek target.
            if (mPlayerControl != null && fromUser && progress < mPlayerControl.getDuration()) {
                progressTracking = progress;
                seeking = true;
            }
            // Labels follow both user drags and programmatic setProgress calls, such as those from
            // onForward, unless they show "-".
            if (mCurrentPosition != null && !mCurrentPosition.getText().toString().equals(NO_TIME)) {
                mCurrentPosition.setText(getFormattedTime(progress));
            }
            if (mTimeLeft != null && !mTimeLeft.getText().toString().equals(NO_TIME)) {
                // Example: duration 300000 ms and progress 120000 ms leave 180000 ms, shown as
                // 03:00.
                mTimeLeft.setText(getFormattedTime(mPlayerControl.getDuration() - progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStartTracking");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStopTracking");
            if (mPlayerControl != null) {
                if (mLoadingView != null) {
                    mLoadingView.showLoading();
                }
                // Seeks to the last recorded user position; if the drag produced no accepted
                // change, this is the value from an earlier drag, or 0 the first time.
                mPlayerControl.seekTo(progressTracking);

            }
            // Cleared after the seek is requested, so onForward resumes moving the seek bar.
            seeking = false;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (mLoadingView != null) {
                mLoadingView.hideLoading();
            }
        }
    }

    /**
     * Shows milliseconds as mm:ss, or h:mm:ss once an hour is reached, dropping leftover
     * milliseconds. For example, 3725000 gives 3725 s, that is 1 h, 2 min and 5 s, shown as
     * "1:02:05", while 65000 gives "01:05".
     */
    private String getFormattedTime(int timeMs) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format(LONG_FORMAT, hours, minutes, seconds).toString() : mFormatter.format(SHORT_FORMAT, minutes, seconds).toString();
    }
}
