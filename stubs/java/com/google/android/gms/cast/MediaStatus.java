// Stand-in for the Google Cast API in Google Play services (com.google.android.gms.cast, not
// served by any registry here): one status report of the remote media player (see
// RemoteMediaPlayer). Player-state values are those of the Cast protocol.
package com.google.android.gms.cast;

public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    static final int IDLE_REASON_NONE = 0;
    static final int IDLE_REASON_CANCELED = 2;

    final MediaInfo mMediaInfo;
    final int mPlayerState;
    final int mIdleReason;
    final long mStreamPosition;
    final long[] mActiveTrackIds;

    MediaStatus(MediaInfo mediaInfo, int playerState, int idleReason, long streamPosition,
                long[] activeTrackIds) {
        mMediaInfo = mediaInfo;
        mPlayerState = playerState;
        mIdleReason = idleReason;
        mStreamPosition = streamPosition;
        mActiveTrackIds = activeTrackIds;
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public int getIdleReason() {
        return mIdleReason;
    }
}
