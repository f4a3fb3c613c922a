// Stand-in for the Google Cast API in Google Play services (com.google.android.gms.cast, not
// served by any registry here): the media player of a cast device. The real one sends each command
// to the receiver over a GoogleApiClient and learns the result from its status messages; here it
// is the stand-in device's player itself, so commands take no client and change its status at
// once. Positions are in milliseconds and run on while playing; the stand-in device does not open
// the media, so it does not know its duration.
package com.google.android.gms.cast;

import android.os.SystemClock;

public class RemoteMediaPlayer {

    private MediaStatus mStatus;
    private long mStatusTime;

    public synchronized MediaStatus getMediaStatus() {
        return mStatus;
    }

    public synchronized MediaInfo getMediaInfo() {
        return mStatus == null ? null : mStatus.mMediaInfo;
    }

    public synchronized void load(MediaInfo mediaInfo, boolean autoplay, long playPosition,
                                  long[] activeTrackIds) {
        setStatus(mediaInfo, autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
                playPosition, activeTrackIds);
    }

    public synchronized void play() {
        MediaStatus status = currentSession();
        setStatus(status.mMediaInfo, MediaStatus.PLAYER_STATE_PLAYING, getApproximateStreamPosition(),
                status.mActiveTrackIds);
    }

    public synchronized void pause() {
        MediaStatus status = currentSession();
        setStatus(status.mMediaInfo, MediaStatus.PLAYER_STATE_PAUSED, getApproximateStreamPosition(),
                status.mActiveTrackIds);
    }

    public synchronized void seek(long position) {
        MediaStatus status = currentSession();
        setStatus(status.mMediaInfo, status.mPlayerState, position, status.mActiveTrackIds);
    }

    public synchronized void setActiveMediaTracks(long[] trackIds) {
        MediaStatus status = currentSession();
        setStatus(status.mMediaInfo, status.mPlayerState, getApproximateStreamPosition(), trackIds);
    }

    /** Ends the media session: the player goes idle, cancelled. */
    public synchronized void stop() {
        MediaStatus status = currentSession();
        mStatus = new MediaStatus(status.mMediaInfo, MediaStatus.PLAYER_STATE_IDLE,
                MediaStatus.IDLE_REASON_CANCELED, getApproximateStreamPosition(), null);
        mStatusTime = SystemClock.elapsedRealtime();
    }

    public synchronized long getApproximateStreamPosition() {
        if (mStatus == null) {
            return 0;
        }
        if (mStatus.mPlayerState == MediaStatus.PLAYER_STATE_PLAYING) {
            // This runs on at rate 1 with no upper bound, so it can pass the end of the media; the
            // library caps it at the stream duration.
            return mStatus.mStreamPosition + SystemClock.elapsedRealtime() - mStatusTime;
        }
        return mStatus.mStreamPosition;
    }

    /** -1: unknown, as the media is not opened here. */
    public long getStreamDuration() {
        return -1;
    }

    private MediaStatus currentSession() {
        if (mStatus == null || mStatus.mPlayerState == MediaStatus.PLAYER_STATE_IDLE) {
            throw new IllegalStateException("No current media session");
        }
        return mStatus;
    }

    private void setStatus(MediaInfo mediaInfo, int playerState, long position, long[] activeTrackIds) {
        mStatus = new MediaStatus(mediaInfo, playerState, MediaStatus.IDLE_REASON_NONE, position,
                activeTrackIds);
        mStatusTime = SystemClock.elapsedRealtime();
    }
}
