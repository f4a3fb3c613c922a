/*
 * Implements PlayerControl by forwarding playback, seek, position and video-size calls to one
 * injected MediaPlayer. It also keeps two values the MediaPlayer does not report directly: a state
 * code set from outside through setState, and the last buffering percent pushed by the player's
 * buffering callback. onPreparing attaches the surface and the seek listener before playback
 * starts.
 */
package com.sytenex.playercore.audioplayer.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.ExoPlayer;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;

/**
 * PlayerControl sobre android.media.MediaPlayer, para dispositivos sin ExoPlayer (SDK < 16).
 */
public class MediaPlayerControl implements PlayerControl, MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "MediaPlayerControl";

    /**
     * Supplied by the caller; this class calls reset and stop on it but never release.
     */
    private final MediaPlayer mediaPlayer;
    /**
     * Starts at ExoPlayer's idle code so both engines share one set of state codes. Only setState
     * changes it; no MediaPlayer event updates it.
     */
    private int state = ExoPlayer.STATE_IDLE;
    /**
     * Stays 0 until the first buffering update; the callback then reports values from 0 to 100.
     */
    private int bufferPercentage = 0;

    public MediaPlayerControl(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Registers this object as the buffering listener, replacing any listener set earlier on
        // the same MediaPlayer.
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public void onPreparing(Activity activity, SurfaceHolder surfaceHolder, MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        // A null holder keeps whatever display was set before, so audio-only playback needs no
        // surface.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        // Set even when the argument is null, which clears any seek listener registered earlier.
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void stop() {
        // MediaPlayer.stop throws IllegalStateException when called in a state that cannot stop,
        // such as idle or error. That case is only logged at debug level.
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void seekTo(int msec) {
        // The target is in milliseconds. Completion is reported to the listener passed to
        // onPreparing.
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Returns 0 for audio-only content or before the video size is known.
     */
    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }
}
