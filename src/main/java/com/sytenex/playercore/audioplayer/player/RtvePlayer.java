/*
 * Declares the playback operations a player offers. These include starting playback from a URL, a
 * local path or an Asset, with an optional sync flag, timeout or start position, as well as
 * pausing, seeking, state queries and release. It also manages PlayerEventListener instances,
 * which are removed by class rather than by instance.
 */
package com.sytenex.playercore.audioplayer.player;

import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.model.Asset;

public interface RtvePlayer {

    void playUrl(final String url);

    void playUrl(final String url, boolean sync);

    void playUrl(final String url, int timeOut);

    void playLocalPath(String videoPath);

    void playLocalPath(String videoPath, boolean sync);

    void playLocalPath(String videoPath, int startPosition);

    void play();

    void play(Asset asset);

    void play(Asset asset, boolean sync);

    void play(Asset asset, int startPosition);

    void pause();

    void seekTo(int msec);

    int getCurrentPosition();

    boolean isPaused();

    void release();

    void addEventListener(PlayerEventListener eventListener);

    void removeEventListener(Class listenerClass);

    void clearEventListeners();

    boolean isLoading();

    boolean isPlaying();

    void setVolume();

    void mute();

    String getUrlResolved();

    void onViewSizeChanged();
}
