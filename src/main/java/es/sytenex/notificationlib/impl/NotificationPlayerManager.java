/*
 * Player event listener that drives an RtveNotification from playback events. mAsset records the
 * asset the notification was started for. onPreparing starts the notification when a new asset id
 * arrives. Play, resume and pause events start it lazily through checkPrepared if no asset is
 * tracked, and then refresh it. Release, completion and error cancel the notification and clear
 * mAsset, so the next asset starts it again. With a null notification, only onPreparing has an
 * effect, and that effect is limited to mAsset.
 */
package es.sytenex.notificationlib.impl;

import android.util.Log;

import com.sytenex.playercore.audioplayer.player.listeners.PlayerControl;
import com.sytenex.playercore.audioplayer.player.listeners.PlayerEventListener;
import com.sytenex.ztnr.model.Asset;

import es.sytenex.notificationlib.interfaces.NotificationCallback;
import es.sytenex.notificationlib.interfaces.RtveNotification;
import es.sytenex.notificationlib.model.PlayerNotificationConfig;

/**
 * Listener que se le pasa al reproductor para notificar
 * los diferentes estados del mismo.
 */
public class NotificationPlayerManager implements PlayerEventListener {

    public final static String TAG="NotificPlayerManager";
    private final RtveNotification mRtveNotification;
    private final PlayerNotificationConfig mView;
    private final NotificationCallback mNotificationChange;
    /**
     * Null until a notification is started, and null again after each cancel.
     */
    private Asset mAsset;

    public NotificationPlayerManager( PlayerNotificationConfig view, RtveNotification notification, NotificationCallback notificationChange){
        this.mRtveNotification=notification;
        this.mView=view;
        mNotificationChange=notificationChange;
    }

    @Override
    public void onPreparing(Asset asset, PlayerControl playerControl) {
        // The notification starts only when a player control is given and the asset id differs
        // from the tracked one. For example, preparing asset id "a" twice starts it once, and a
        // later "b" starts it again. The tracked asset must have a non-null id.
        if(playerControl!=null && (mAsset == null || !mAsset.getId().equals(asset.getId()))){
            mAsset = asset;
            if (mRtveNotification!=null){
                mRtveNotification.start(mView, mNotificationChange);
            }
        }
    }

    @Override
    public void onPlayBegins(Asset asset, int seek) {
        if (mRtveNotification!=null){
            checkPrepared(asset);
            mRtveNotification.update();
        }
    }

    /**
     * Starts the notification for the given asset if none is tracked yet, so events that arrive
     * without onPreparing still show it before the update or cancel that follows.
     */
    private void checkPrepared(Asset asset) {
        if (mAsset==null){
            mAsset=asset;
            if (this.mRtveNotification!=null) {
                mRtveNotification.start(mView, mNotificationChange);
            }
        }
    }

    @Override
    public void onForward(Asset asset, int seek) {
    }

    @Override
    public void onResume(Asset asset, int seek) {
        if (mRtveNotification!=null){
            checkPrepared(asset);
            mRtveNotification.update();
        }
    }

    @Override
    public void onConfigurationChanged() {
        //nothing
    }

    @Override
    public void onRelease() {
        if (mRtveNotification!=null){
            checkPrepared(null);
            mRtveNotification.cancel();
            mAsset = null;
        }
    }

    @Override
    public void onCompletion(Asset asset) {
        if (mRtveNotification!=null){
            checkPrepared(asset);
            mRtveNotification.cancel();
            mAsset = null;
        }
    }

    @Override
    public void onError(Asset asset, String messageError) {
        if (mRtveNotification!=null){
            checkPrepared(asset);
            mRtveNotification.cancel();
            this.mAsset = null;
            // Logs the asset's type, id and consumer when all are present; otherwise it logs the
            // message.
            if(asset!=null && asset.getContentType() != null && asset.getConsumer()!=null && asset.getId() != null){
                Log.e(TAG,"Asset "+asset.getContentType().name()+": "+asset.getId()+"-"+asset.getConsumer().name() );
            }
            else if(messageError !=null)
                Log.e(TAG,messageError);
        }
    }

    @Override
    public void onPause(Asset asset, int seek) {
        if (mRtveNotification!=null) {
            checkPrepared(asset);
            mRtveNotification.update();
        }
    }

}
