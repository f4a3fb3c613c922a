// Stand-in for the support-v7 appcompat library (android.support.v7.app, not served by any registry
// here): NotificationCompat over the served support-v4 one, whose Builder makes the
// android.app.Notification.
package android.support.v7.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Notification build() {
            return getNotification();
        }
    }
}
