/*
 * Posts a notification whose clickable views are listed in a SimpleNotificationConfig and reports
 * their clicks to a NotificationCallback. start stores the config and callback, registers a
 * broadcast receiver with one action per clickable view id, and posts the notification; update
 * reposts it. Each click broadcasts the view id as an action, the receiver is given this object as
 * listener, and notificationCallback forwards the id unchanged. cancel removes only the
 * notification; the receiver stays registered until unregister is called.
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
import android.widget.RemoteViews;

import es.sytenex.notificationlib.interfaces.NotificationCallback;
import es.sytenex.notificationlib.interfaces.RtveNotification;
import es.sytenex.notificationlib.model.NotificationConfig;
import es.sytenex.notificationlib.model.SimpleNotificationConfig;
import es.sytenex.notificationlib.receiver.NotificationReceiver;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Clase que controla una notificación con vistas clicables configurables.
 */
public class SimpleNotification implements RtveNotification,RtveNotification.NotificationListener {


    /**
     * Fixed id, so each post replaces the previous notification and cancel removes it.
     */
    public static int NOTIFICATION_ID = 123321;

    private final Context mContext;
    private SimpleNotificationConfig mControls;
    private NotificationReceiver broadcastReceiver;
    /**
     * Set on the first post; cancel does nothing before then.
     */
    private NotificationManager nm;
    private NotificationCallback mNotificationView;


    @Inject
    public SimpleNotification(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void start(NotificationConfig notificationControls, NotificationCallback notificationChangeView) {
        this.mNotificationView = notificationChangeView;
        // Config types other than SimpleNotificationConfig are copied into a new
        // SimpleNotificationConfig using only their base fields.
        if (notificationControls instanceof SimpleNotificationConfig) {
            this.mControls = (SimpleNotificationConfig) notificationControls;
        } else {
            mControls = new SimpleNotificationConfig(
                    notificationControls.smallIconResource,
                    notificationControls.contentView,
                    notificationControls.bigContentView,
                    notificationControls.autocancel,
                    notificationControls.ongoing,
                    notificationControls.ticker,
                    notificationControls.mActivityClass);
        }
        //we register to receive the clicks on the notification views
        registerReceivers();
        //we update the view
        updateView();
    }

    @Override
    public void update() {
        //Force an update of the notification views. It does not affect anything else
        updateView();
    }


    /**
     * Only the notification is removed; the receiver stays registered until unregister is called.
     */
    @Override
    public void cancel() {
        if (nm != null){
            nm.cancel(NOTIFICATION_ID);
        }
    }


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
        // Unregisters the previous receiver so repeated start calls keep only one; a failure there
        // is logged and ignored.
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

        // One action per clickable view, using its id as decimal text; for example, ids 5 and 9
        // give actions "5" and "9".
        for (Integer clickableView : mControls.clickableViews) {
            intentFilter.addAction(String.valueOf(clickableView));
        }

        try {
            mContext.registerReceiver(broadcastReceiver, intentFilter);
            Log.d("rtve", "registrado broadcast...");
        } catch (Exception e) {
            Log.d("rtve", "error registrando broadcast..." + e.toString());
        }
    }



    private void updateView() {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        List<PendingIntent> pendingClickableViewsIntents = new ArrayList<>();

        Intent notifIntent = null;
        PendingIntent pendingIntent = null;
        // Builds the intents in the order of clickableViews, and setContentView pairs them with
        // the views by index, so the list must not change between the two loops. All use request
        // code 0 and no flags, but distinct actions keep the PendingIntents apart, while a
        // repeated id yields the same one.
        for (Integer clickableView : mControls.clickableViews) {
            notifIntent = new Intent(String.valueOf(clickableView));
            pendingIntent = PendingIntent.getBroadcast(mContext, 0, notifIntent, 0);
            pendingClickableViewsIntents.add(pendingIntent);
        }

        PendingIntent pintent = null;
        if (mControls.mActivityClass != null) {
            Intent intent = new Intent(mContext, mControls.mActivityClass);
            // SINGLE_TOP reuses the activity if it is already on top instead of stacking another
            // copy; the launch intent also clears any activities above an existing instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pintent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pintent);
        } else {
            Intent intent = mContext.getApplicationContext().getPackageManager().getLaunchIntentForPackage(mContext.getApplicationContext().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pintent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pintent);
        }

        mBuilder.setTicker(mControls.ticker);
        mBuilder.setSmallIcon(mControls.smallIconResource);
        mBuilder.setAutoCancel(mControls.autocancel);
        mBuilder.setOngoing(mControls.ongoing);

        Notification notification = mBuilder.build();
        // Click intents go on the normal view, and also on the expanded view from API 16 on.
        notification.contentView = setContentView(notification, mControls.contentView, pendingClickableViewsIntents);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = setContentView(notification, mControls.bigContentView, pendingClickableViewsIntents);
        }
        nm = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, notification);
    }


    /**
     * Attaches the i-th PendingIntent to the i-th clickable view, then returns whatever
     * RemoteViews the callback returns, which becomes the view that is displayed.
     */
    private RemoteViews setContentView(Notification notification, RemoteViews contentView, List<PendingIntent> pendingIntentsClickable) {

        for (int i = 0; i < mControls.clickableViews.size(); i++) {
            contentView.setOnClickPendingIntent(mControls.clickableViews.get(i), pendingIntentsClickable.get(i));
        }

        return mNotificationView.notificationChange(notification, NOTIFICATION_ID, contentView);
    }



    /**
     * There is no built-in action here: the clicked id goes straight to the callback.
     */
    @Override
    public void notificationCallback(int id) {
        mNotificationView.notificationViewClicked(id);
    }
}
