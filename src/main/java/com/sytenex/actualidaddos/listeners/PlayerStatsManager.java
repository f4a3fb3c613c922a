package com.sytenex.actualidaddos.listeners;

import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.stats.StatsManage;
import com.sytenex.stats.model.Metadata;
import com.sytenex.ztnr.model.Asset;

/**
 * Playback statistics: a content part starts when an asset begins (or resumes) playing and ends
 * when playback pauses, completes or is released.
 */
public class PlayerStatsManager implements PlayerEventListener {
    private Metadata metadata;

    @Override
    public void onPreparing(Asset asset, PlayerControl control) {

    }

    @Override
    public void onPlayBegins(Asset asset, int duration) {
        // A new Metadata on each start, so resumes report the asset that began most recently.
        metadata = new Metadata();
        metadata.setAssetId(asset.getId());
        // The int given at play start is stored as the clip length.
        metadata.setClipLenght((long) duration);
        StatsManage.playVideoContentPart(metadata);
    }

    /**
     * A resume after a pause starts a new content part with the labels of the playing asset.
     */
    @Override
    public void onResume(Asset asset, int position) {
        // A resume before any onPlayBegins has no metadata and reports nothing.
        if (metadata != null) {
            StatsManage.playVideoContentPart(metadata);
        }
    }

    @Override
    public void onCompletion(Asset asset) {
        // Pause, completion and release all close the current part. A release after a completion
        // calls endOfPlayback a second time.
        StatsManage.endOfPlayback();
    }

    @Override
    public void onRelease() {
        StatsManage.endOfPlayback();
    }

    @Override
    public void onPause(Asset asset, int position) {
        StatsManage.endOfPlayback();
    }

    @Override
    public void onForward(Asset asset, int position) {

    }

    @Override
    public void onError(Asset asset, String error) {

    }

    @Override
    public void onConfigurationChanged() {

    }
}
