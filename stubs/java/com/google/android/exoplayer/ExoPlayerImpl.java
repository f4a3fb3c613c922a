// Stand-in for ExoPlayer 1.x (not served by any registry here): the player that ExoPlayer.Factory makes.
// It decodes and draws nothing. prepare() moves it to STATE_PREPARING; on its playback thread each sample source
// of the renderers is prepared (a progressive source opens its Uri), then it is STATE_READY, or STATE_IDLE with
// onPlayerError when a source fails. Listeners are called on the looper of the thread that made the player (the
// main looper when that thread has none), through a Handler. The position runs with SystemClock while the player
// is ready and playWhenReady is set; seekTo moves it.
// Duration: the longest that a prepared source knows (a progressive MP4 reads it from its movie header); live
// streams, HLS and other files have none, so there getDuration is UNKNOWN_TIME and the player never ends by itself.
// With a known duration the position stops there, and a player still playing goes to STATE_ENDED when it gets there.
// The buffered share is 0.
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
    private volatile long durationMs = UNKNOWN_TIME;
    // On the event handler while the position runs towards a known duration: ends the playback when it is reached.
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (durationMs == UNKNOWN_TIME || !playWhenReady || playbackState != STATE_READY) {
                return;
            }
            long left = durationMs - getCurrentPosition();
            if (left > 0) {
                eventHandler.postDelayed(this, left);
            } else {
                setState(true, STATE_ENDED);
            }
        }
    };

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
                long duration = UNKNOWN_TIME;
                for (SampleSource source : sources) {
                    source.prepare();
                    duration = Math.max(duration, source.getDurationMs());
                }
                final long known = duration;
                eventHandler.post(() -> {
                    if (id == preparation) {
                        durationMs = known;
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
            eventHandler.removeCallbacks(endCheck);
            eventHandler.post(endCheck);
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
        // Returns without waiting for the playback thread, while the library's release blocks
        // until that thread has stopped.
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
        return durationMs;
    }

    @Override
    public synchronized long getCurrentPosition() {
        long position = clockStartMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - clockStartMs;
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    @Override
    public int getBufferedPercentage() {
        // A share of an unknown duration.
        return 0;
    }

    private synchronized void setState(boolean playWhenReady, int playbackState) {
        positionMs = getCurrentPosition();
        clockStartMs = playWhenReady && playbackState == STATE_READY ? SystemClock.elapsedRealtime() : -1;
        if (clockStartMs >= 0) {
            eventHandler.removeCallbacks(endCheck);
            eventHandler.post(endCheck);
        }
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
