// Stand-in for ExoPlayer 1.x (not served by any registry here): the player that ExoPlayer.Factory makes.
// It decodes and draws nothing. prepare() moves it to STATE_PREPARING; on its playback thread each sample source
// of the renderers is prepared (a progressive source opens its Uri), then it is STATE_READY, or STATE_IDLE with
// onPlayerError when a source fails. Listeners are called on the looper of the thread that made the player (the
// main looper when that thread has none), through a Handler. The position runs with SystemClock while the player
// is ready and playWhenReady is set; seekTo moves it.
// Duration: no source here reads a length in time (live streams and HLS have none up front, and a progressive
// file's Content-Length is bytes, not time), so getDuration is UNKNOWN_TIME, the buffered share of it 0, and the
// player never reaches STATE_ENDED by itself.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

final class ExoPlayerImpl implements ExoPlayer {

    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final int[] selectedTracks;

    private volatile boolean playWhenReady;
    private volatile int playbackState = STATE_IDLE;
    // Counts prepare, stop and release calls, so a preparation that ends after one of them is dropped.
    private int preparation;
    private long positionMs;
    // SystemClock.elapsedRealtime() when the position last started running, or -1 while it stands still.
    private long clockStartMs = -1;

    ExoPlayerImpl(int rendererCount) {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        playbackThread = new HandlerThread("ExoPlayer:Playback");
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
        selectedTracks = new int[rendererCount];
    }

    @Override
    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        final int id = ++preparation;
        final Set<SampleSource> sources = new LinkedHashSet<>();
        for (TrackRenderer renderer : renderers) {
            Collections.addAll(sources, renderer.sources);
        }
        setState(playWhenReady, STATE_PREPARING);
        playbackHandler.post(() -> {
            try {
                for (SampleSource source : sources) {
                    source.prepare();
                }
                eventHandler.post(() -> {
                    if (id == preparation) {
                        setState(playWhenReady, STATE_READY);
                    }
                });
            } catch (IOException e) {
                eventHandler.post(() -> {
                    if (id == preparation) {
                        for (Listener listener : listeners) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                        setState(playWhenReady, STATE_IDLE);
                    }
                });
            }
        });
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != this.playWhenReady) {
            setState(playWhenReady, playbackState);
            playbackHandler.post(() -> eventHandler.post(() -> {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }));
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        this.positionMs = positionMs;
        if (clockStartMs >= 0) {
            clockStartMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void stop() {
        preparation++;
        setState(playWhenReady, STATE_IDLE);
    }

    @Override
    public void release() {
        preparation++;
        playbackThread.quitSafely();
        eventHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        playbackHandler.post(() -> target.handleMessage(messageType, message));
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        CountDownLatch handled = new CountDownLatch(1);
        if (playbackHandler.post(() -> {
            target.handleMessage(messageType, message);
            handled.countDown();
        })) {
            try {
                handled.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public long getDuration() {
        return UNKNOWN_TIME;
    }

    @Override
    public synchronized long getCurrentPosition() {
        return clockStartMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - clockStartMs;
    }

    @Override
    public int getBufferedPercentage() {
        // A share of an unknown duration.
        return 0;
    }

    private synchronized void setState(boolean playWhenReady, int playbackState) {
        positionMs = getCurrentPosition();
        clockStartMs = playWhenReady && playbackState == STATE_READY ? SystemClock.elapsedRealtime() : -1;
        if (playWhenReady != this.playWhenReady || playbackState != this.playbackState) {
            this.playWhenReady = playWhenReady;
            this.playbackState = playbackState;
            eventHandler.post(() -> {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            });
        }
    }
}
