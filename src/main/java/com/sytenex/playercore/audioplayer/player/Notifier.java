/*
 * Delivers player events to listeners on the thread of a given Handler. Each notify method wraps a
 * loop over the listener collection in a Runnable and posts it, so the callbacks run later and in
 * posting order, not on the caller's thread. The collection and the PlayerControl are captured by
 * reference. The listeners called are therefore those present when the Runnable runs, and
 * positions and durations are read from the PlayerControl at delivery time, not when notify was
 * called.
 */
package com.sytenex.playercore.audioplayer.player;

import android.os.Handler;

import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.model.Asset;

import java.util.Collection;

public class Notifier {
    /**
     * Handler whose looper runs every posted notification; all notify methods share it, so events
     * reach listeners in the order they were posted.
     */
    private Handler mHandler;


    public Notifier(Handler handler) {
        this.mHandler = handler;
    }

    void notifyPreparing(final Collection<PlayerEventListener> listeners, final Asset asset, final PlayerControl playerControl) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener eventListener : listeners) {
                    eventListener.onPreparing(asset, playerControl);
                }
            }
        };
        mHandler.post(myRunnable);
    }

    void notifyPause(final Collection<PlayerEventListener> listeners, final Asset asset, final  PlayerControl playerControl) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener eventListener : listeners) {
                    // The position is read from playerControl when the Runnable runs, so it
                    // reflects the player at delivery, not at the notifyPause call.
                    eventListener.onPause(asset, playerControl.getCurrentPosition());
                }
            }
        };
        mHandler.post(myRunnable);

    }

    void notifyResume(final Collection<PlayerEventListener> listeners, final Asset asset, final  PlayerControl playerControl) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener eventListener : listeners) {
                    eventListener.onResume(asset, playerControl.getCurrentPosition());
                }

            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * The asset argument is not passed on; listeners receive onRelease with no arguments.
     */
    public void notifyRelease(final Collection<PlayerEventListener> listeners, final Asset asset) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener eventListener : listeners) {
                    eventListener.onRelease();
                }
            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * Listeners receive the asset exactly as given, including null, which PlayerControlBarManager
     * treats as a full stop rather than a rewind.
     */
    public void notifyCompletion(final Collection<PlayerEventListener> listeners, final Asset asset) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener eventListener : listeners) {
                    eventListener.onCompletion(asset);
                }
            }
        };
        mHandler.post(myRunnable);
    }

    /**
     * Unlike pause and resume, this passes the caller's position, captured when the method is
     * called.
     */
    public void notifyForward(final Collection<PlayerEventListener> listeners, final Asset asset, final int currentPosition) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener eventListener : listeners) {
                    eventListener.onForward(asset, currentPosition);
                }
            }
        };
        mHandler.post(myRunnable);


    }

    public void notifyPlayBegins(final Collection<PlayerEventListener> listeners, final Asset asset, final PlayerControl playerControl) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener eventListener : listeners) {
                    // Listeners get the duration as reported by playerControl at delivery time.
                    eventListener.onPlayBegins(asset, playerControl.getDuration());
                }
            }
        };
        mHandler.post(myRunnable);

    }

    /**
     * The error string is passed unchanged to every listener.
     */
    public void notifyError(final Collection<PlayerEventListener> listeners, final Asset asset, final String error) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener eventListener : listeners) {
                    eventListener.onError(asset, error);
                }
            }
        };
        mHandler.post(myRunnable);

    }

    /**
     * Delivered to listeners as onConfigurationChanged.
     */
    public void notifyViewSizeChanged(final Collection<PlayerEventListener> listeners) {
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                for (PlayerEventListener eventListener : listeners) {
                    eventListener.onConfigurationChanged();
                }
            }
        };
        mHandler.post(myRunnable);

    }
}
