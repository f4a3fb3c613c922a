/*
 * Posts and maintains a media notification whose play, pause, stop and progress views mirror an
 * RtvePlayer's loading and playing state. start stores the config and callback, registers a
 * broadcast receiver for the control actions and posts the notification. update reposts the
 * notification with the current state, and cancel removes both it and the receiver. Clicking a
 * control view broadcasts an action made from its resource id; the receiver is given this object
 * as listener, and notificationCallback maps the id to play, pause or release. start must run
 * before update, because posting reads the stored config and callback.
 */
package es.sytenex.notificationlib.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sytenex.playercore.audioplayer.player.RtvePlayer;

import es.sytenex.notificationlib.interfaces.NotificationCallback;
import es.sytenex.notificationlib.interfaces.RtveNotification;
import es.sytenex.notificationlib.model.NotificationConfig;
import es.sytenex.notificationlib.model.PlayerNotificationConfig;
import es.sytenex.notificationlib.receiver.NotificationReceiver;

import javax.inject.Inject;

/**
 * Clase que controla como se ha de mostrar en la notificación el RtvePlayer
 */
public class PlayerNotification implements RtveNotification, RtveNotification.NotificationListener {

    /**
     * One fixed id, so every post replaces the previous notification and cancel removes it.
     */
    public static int NOTIFICATION_ID = 123321;
    private RtvePlayer mRtvePlayer;
    /**
     * Receiver from the latest start; on each start the old one is unregistered and replaced.
     */
    private NotificationReceiver broadcastReceiver;
    private Context mContext;
    private PlayerNotificationConfig mControls;
    private NotificationCallback mNotificationView;

    /**
     * Set on the first post; until then cancel has no notification to remove.
     */
    private NotificationManager nm;

    @Inject
    public PlayerNotification(Context ctx, RtvePlayer rtvePlayer){
        mContext = ctx;
        mRtvePlayer = rtvePlayer;
    }

    @Override
    public void start(NotificationConfig notificationControls,
                      NotificationCallback notificationChangeView) {

        this.mNotificationView=notificationChangeView;
        // A config of any other NotificationConfig type is copied into a new
        // PlayerNotificationConfig using only the base fields.
        if (notificationControls instanceof PlayerNotificationConfig){
            this.mControls =(PlayerNotificationConfig) notificationControls;
        }else {
            this.mControls = new PlayerNotificationConfig(
                    notificationControls.smallIconResource,
                    notificationControls.contentView,
                    notificationControls.bigContentView,
                    notificationControls.autocancel,
                    notificationControls.ongoing,
                    notificationControls.ticker,
                    notificationControls.mActivityClass
            );

        }
        // mControls must already be set at this point, because the receiver's actions and the
        // views are taken from it.
        registerReceivers();
        updateView();
    }

    @Override
    public void update() {
        updateView();
    }

    @Override
    public void cancel() {
        // Unlike unregister, this also removes the posted notification. A failure to unregister,
        // such as a receiver that is already unregistered, is logged and ignored.
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
        if (broadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(broadcastReceiver);
                Log.i("rtve", "desregistrado broadcast.......");
            } catch (Exception e) {
                Log.i("rtve", "error en el unregistered......." + e.getMessage());
            }
        }
    }

    /**
     * Stops listening for control clicks but leaves the notification posted.
     */
    @Override
    public void unregister() {
        if (broadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(broadcastReceiver);
                Log.i("rtve", "desregistrado broadcast.......");
            } catch (Exception e) {
                Log.i("rtve", "error en el unregistered......." + e.getMessage());
            }
        }
    }

    private void registerReceivers() {
        // Drops the previous receiver first, so repeated start calls leave only one registered.
        if (broadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(broadcastReceiver);
                Log.i("rtve", "desregistrado broadcast.......");
            } catch (Exception e) {
                Log.i("rtve", "error en el unregistered......." + e.getMessage());
            }
        }
        broadcastReceiver = new NotificationReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // Actions are the view ids written as decimal text; for example, a play view id of 42
        // gives action "42", matching the intents built in updateView.
        intentFilter.addAction(String.valueOf(mControls.playResource));
        intentFilter.addAction(String.valueOf(mControls.pauseResource));
        intentFilter.addAction(String.valueOf(mControls.stopResource));

        try {
            mContext.registerReceiver(broadcastReceiver, intentFilter);
            Log.d("rtve", "registrado broadcast...");
        } catch (Exception e) {
            Log.d("rtve", "error registrando broadcast..." + e.toString());
        }
    }

    private void updateView() {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        Intent notifIntent = null;
        PendingIntent pendingPlayIntent = null;
        notifIntent = new Intent(String.valueOf(mControls.playResource));
        // All three PendingIntents use request code 0 and no flags, yet they stay distinct because
        // their intent actions differ.
        pendingPlayIntent = PendingIntent.getBroadcast(mContext, 0, notifIntent, 0);

        Intent notifPauseIntent = null;
        PendingIntent pendingPauseIntent = null;
        notifPauseIntent = new Intent(String.valueOf(mControls.pauseResource));
        pendingPauseIntent = PendingIntent.getBroadcast(mContext, 0, notifPauseIntent, 0);

        Intent notifStopIntent = null;
        PendingIntent pendingStopIntent = null;
        notifStopIntent = new Intent(String.valueOf(mControls.stopResource));
        pendingStopIntent = PendingIntent.getBroadcast(mContext, 0, notifStopIntent, 0);


        PendingIntent pintent = null;
        // Tapping the notification body opens the configured activity, or the app's launch
        // activity when none is set; FLAG_UPDATE_CURRENT refreshes an existing matching
        // PendingIntent.
        if (mControls.mActivityClass != null) {
            Intent intent = new Intent(mContext, mControls.mActivityClass);
            pintent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pintent);
        } else {
            Intent intent = mContext.getApplicationContext().getPackageManager().getLaunchIntentForPackage(mContext.getApplicationContext().getPackageName());
            pintent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pintent);
        }

        mBuilder.setTicker(mControls.ticker);
        mBuilder.setSmallIcon(mControls.smallIconResource);
        mBuilder.setAutoCancel(mControls.autocancel);
        mBuilder.setOngoing(mControls.ongoing);

        Notification notification = mBuilder.build();

        // Player state is read at this moment, so the buttons change only when update is called
        // again after a state change. The expanded view is set only from API 16 on.
        notification.contentView = setContentView(pendingPlayIntent, pendingPauseIntent, pendingStopIntent, notification, mControls.contentView, mRtvePlayer.isLoading(), mRtvePlayer.isPlaying());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = setContentView(pendingPlayIntent, pendingPauseIntent, pendingStopIntent, notification, mControls.bigContentView, mRtvePlayer.isLoading(), mRtvePlayer.isPlaying());
        }
        nm = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Applies button visibility only when both play and pause views are configured. While loading,
     * the progress view is shown and play, pause and stop are hidden. While playing, pause and
     * stop are shown; while paused, play and stop are shown. The stop view is optional in every
     * case.
     */
    private RemoteViews setContentView(PendingIntent pendingPlayIntent, PendingIntent pendingPauseIntent, PendingIntent pendingStopIntent, Notification notification, RemoteViews contentView, boolean isLoading, boolean isPlaying) {

        if(mControls.playResource!=null && mControls.pauseResource!=null){
            if (isLoading) {
                contentView.setViewVisibility(mControls.progressbarResource, View.VISIBLE);
                contentView.setViewVisibility(mControls.playResource, View.GONE);
                contentView.setViewVisibility(mControls.pauseResource, View.GONE);

                if(mControls.stopResource!=null)
                    contentView.setViewVisibility(mControls.stopResource, View.GONE);

            }else {
                contentView.setViewVisibility(mControls.progressbarResource, View.GONE);

                if (isPlaying) {
                    contentView.setViewVisibility(mControls.playResource, View.GONE);
                    contentView.setViewVisibility(mControls.pauseResource, View.VISIBLE);

                    if(mControls.stopResource!=null)
                        contentView.setViewVisibility(mControls.stopResource, View.VISIBLE);

                } else {
                    contentView.setViewVisibility(mControls.playResource, View.VISIBLE);
                    contentView.setViewVisibility(mControls.pauseResource, View.GONE);

                    if(mControls.stopResource!=null)
                        contentView.setViewVisibility(mControls.stopResource, View.VISIBLE);

                }
            }
            // Click intents are attached on every build, to both the normal and the expanded
            // views.
            contentView.setOnClickPendingIntent(mControls.playResource, pendingPlayIntent);
            contentView.setOnClickPendingIntent(mControls.pauseResource, pendingPauseIntent);
            if(mControls.stopResource!=null)
                contentView.setOnClickPendingIntent(mControls.stopResource, pendingStopIntent);
        }

        // The callback's return value becomes the view that is used, so the callback may modify or
        // replace the built RemoteViews.
        return mNotificationView.notificationChange(notification, NOTIFICATION_ID, contentView);

    }

    /**
     * The id is checked against every control, and a match runs that control's player action.
     * Every id, matched or not, is then forwarded to the callback.
     */
    @Override
    public void notificationCallback(int id) {
        if (id == this.mControls.playResource) {
            mRtvePlayer.play();
        }
        if (id == mControls.pauseResource) {
            mRtvePlayer.pause();
        }
        if (this.mControls.stopResource != null && id == this.mControls.stopResource) {
            mRtvePlayer.release();
        }
        mNotificationView.notificationViewClicked(id);
    }
}
