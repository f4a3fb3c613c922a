/*
 * Notification lifecycle contract: start takes a config and callback, then update, cancel and
 * unregister; a nested listener receives clicked resource ids.
 */
package es.sytenex.notificationlib.interfaces;

import es.sytenex.notificationlib.model.NotificationConfig;

public interface RtveNotification {


    public interface NotificationListener {

        public void notificationCallback(int resId);

    }

    void start(NotificationConfig notificationStyle, NotificationCallback callback);

    void update();

    void cancel();

    void unregister();

}
