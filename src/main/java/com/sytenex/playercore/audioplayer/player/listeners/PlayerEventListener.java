/*
 * Callbacks for player lifecycle events, each mostly given the Asset involved plus a position,
 * duration, error text or the PlayerControl that drives playback.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

import com.sytenex.ztnr.model.Asset;

public interface PlayerEventListener {

    void onPreparing(Asset asset, PlayerControl playerControl);

    void onPlayBegins(Asset asset, int duration);

    void onResume(Asset asset, int currentPosition);

    void onRelease();

    void onCompletion(Asset asset);

    void onPause(Asset asset, int currentPosition);

    void onForward(Asset asset, int currentPosition);

    void onError(Asset asset, String error);

    void onConfigurationChanged();

}
