// Stand-in for ExoPlayer 1.x (not served by any registry here): the player interface, its factory and its listener types.
// The player decodes and draws nothing (see ExoPlayerImpl for what it does).
package com.google.android.exoplayer;

import android.os.Looper;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    long UNKNOWN_TIME = -1;

    final class Factory {
        /**
         * Only rendererCount is used here, while the library also uses the two buffer times to
         * leave buffering.
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayerImpl(rendererCount);
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    /** Receives messages sent through the player, on its playback thread. */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message);
    }

    Looper getPlaybackLooper();

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    int getSelectedTrack(int rendererIndex);

    void setSelectedTrack(int rendererIndex, int trackIndex);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    void stop();

    void release();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();
}
