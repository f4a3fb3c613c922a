/*
 * A PlayerEventListener that acts on just two player events, completion and error, both of which
 * end by finishing the activity given to the constructor. Every other callback is an empty body,
 * so pauses, seeks, releases and configuration changes leave the screen open.
 */
package com.sytenex.actualidaddos.listeners;

import android.app.Activity;
import android.widget.Toast;

import com.sytenex.actualidaddos.R;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.model.Asset;

/**
 * Closes the video screen when the asset completes; on an error it first tells the user that the
 * video is not available.
 */
public class AutoCloseVideoListener implements PlayerEventListener {
    private Activity activity;

    public AutoCloseVideoListener(Activity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onPreparing(Asset asset, PlayerControl control) {

    }

    @Override
    public void onPlayBegins(Asset asset, int position) {

    }

    @Override
    public void onResume(Asset asset, int position) {

    }

    @Override
    public void onCompletion(Asset asset) {
        close();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onPause(Asset asset, int position) {

    }

    @Override
    public void onForward(Asset asset, int position) {

    }

    @Override
    public void onError(Asset asset, String error) {
        // The toast comes before close so the user sees why the screen goes away. The same
        // no_available text is shown whatever error string the player passes.
        Toast.makeText(activity, R.string.no_available, Toast.LENGTH_SHORT)
                .show();
        close();
    }

    @Override
    public void onConfigurationChanged() {

    }

    /**
     * Finishing goes through runOnUiThread, so close can be called from whatever thread the player
     * uses to deliver events. On the UI thread it runs at once; from any other thread it is
     * posted.
     */
    private void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
