package com.sytenex.playercore.audioplayer.player.listeners;

/**
 * Both methods receive the tracking file name as a string.
 */
public interface OnSubtitleDetect {

    public void onSubtitleDetect(String TrackingFile);

    public void enableSubtitles(String TrackingFile);
}
