/*
 * Lets a client swap a notification's RemoteViews and learn which view id was clicked.
 */
package es.sytenex.notificationlib.interfaces;

import android.app.Notification;
import android.widget.RemoteViews;

public interface NotificationCallback {
    RemoteViews notificationChange(Notification notification, int notificationId, RemoteViews contentView);
    void notificationViewClicked(int resId);
}
