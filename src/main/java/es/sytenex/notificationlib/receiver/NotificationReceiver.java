/*
 * Broadcast receiver that turns an intent's action string into an integer view id and forwards it
 * to the listener given at construction.
 */
package es.sytenex.notificationlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import es.sytenex.notificationlib.interfaces.RtveNotification;

public class NotificationReceiver extends BroadcastReceiver {

    private RtveNotification.NotificationListener mNotificationListener;


    public NotificationReceiver(RtveNotification.NotificationListener listener){
        mNotificationListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.i("NotificationReceiver", "onReceiver: " + action);

        // A null listener makes the broadcast a no-op beyond logging.
        if (mNotificationListener != null) {
            try{
                // For example, action "42" calls notificationCallback(42); a non-numeric or null
                // action throws NumberFormatException, which is caught below and only logged.
                mNotificationListener.notificationCallback(Integer.valueOf(action));
            }catch (NumberFormatException e){
                Log.d("NotificationReceiver", "Action is not an integer");
            }
        }

    }
}
