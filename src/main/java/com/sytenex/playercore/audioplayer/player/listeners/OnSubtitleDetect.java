package com.sytenex.playercore.audioplayer.player.listeners;

/**
 * Receives the subtitle text to show, and the URL of the subtitle file; either may be null.
 */
public interface OnSubtitleDetect {

    public void onSubtitleDetect(String subtitle);

    public void enableSubtitles(String vttUrl);
}
