/*
 * Keeps the player bar in step with the RtvePlayer. It shows basePlayer when a non-live asset
 * starts preparing and hides it on release. On error it stops a playing or paused player by
 * clicking the stop icon, then shows a toast, and all other events are ignored. View changes go
 * through runOnUiThread so they run on the activity's UI thread.
 */
package com.sytenex.actualidaddos.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.activity.AudioPlayerActivity;
import com.sytenex.playercore.audioplayer.player.RtvePlayer;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.model.Asset;

public class AutoClosePlayerListener implements PlayerEventListener {
    private RtvePlayer rtvePlayer;
    private View stopIcon;
    private Activity activity;
    private View basePlayer;

    public AutoClosePlayerListener(Activity act, RtvePlayer rtvePlayer,
                                   View stopIcon, View basePlayer) {
        super();
        this.rtvePlayer = rtvePlayer;
        this.stopIcon = stopIcon;
        this.basePlayer = basePlayer;
        this.activity = act;
    }

    /**
     * The static AudioPlayerActivity.mDirecto flag is read at call time, and while it is true the
     * bar is left as it is.
     */
    @Override
    public void onPreparing(Asset asset, PlayerControl control) {
        if (!AudioPlayerActivity.mDirecto) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    basePlayer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onPlayBegins(Asset asset, int position) {

    }

    @Override
    public void onResume(Asset asset, int position) {

    }

    @Override
    public void onCompletion(Asset asset) {

    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden bar no longer takes layout space.
     */
    @Override
    public void onRelease() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                basePlayer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPause(Asset asset, int position) {

    }

    @Override
    public void onForward(Asset asset, int position) {

    }

    /**
     * Stopping goes through the stop icon's click handler rather than the player itself, so any UI
     * updates tied to that button also run. The toast appears whether or not the player was
     * active.
     */
    @Override
    public void onError(Asset asset, String error) {
        if (rtvePlayer.isPlaying() || rtvePlayer.isPaused()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopIcon.performClick();
                }
            });
        }
        Toast.makeText(activity, R.string.no_available, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onConfigurationChanged() {

    }
}
