/*
 * Declares the engine-neutral controls that the player listeners call, so one set of listener code
 * can drive either engine; MediaPlayerControl is one implementation. setState and getState hold a
 * state code kept outside the engine itself.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Control del motor de reproducción (ExoPlayer o MediaPlayer) que reciben los listeners.
 */
public interface PlayerControl {

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    /**
     * Called before playback to give the engine the surface for video and the listener for
     * finished seeks.
     */
    void onPreparing(Activity activity, SurfaceHolder surfaceHolder, MediaPlayer.OnSeekCompleteListener seekCompleteListener);

    int getAudioSessionId();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    void start();

    void pause();

    void reset();

    void stop();

    /**
     * The target position is in milliseconds.
     */
    void seekTo(int msec);

    void setState(int state);

    int getState();

    int getVideoWidth();

    int getVideoHeight();
}
