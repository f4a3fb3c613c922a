/*
 * Callback receiving parsed subtitle cues together with the subtitle file URL.
 */
package com.sytenex.playercore.audioplayer.utils.listeners;

import com.sytenex.playercore.audioplayer.utils.Subtitle;

import java.util.List;

public interface SubtitleListener {
    void setSubtitle(List<Subtitle> subtitles, String vttUrl);
}
