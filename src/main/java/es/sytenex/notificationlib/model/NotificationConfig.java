/*
 * Holds the settings used to build a notification: content and expanded RemoteViews, autocancel
 * and ongoing flags, ticker text, a small icon resource and an activity class. Subclasses add
 * player controls or clickable views, and every field is public and mutable.
 */
package es.sytenex.notificationlib.model;

import android.widget.RemoteViews;

public class NotificationConfig {

    public RemoteViews contentView;
    public RemoteViews bigContentView;
    public boolean autocancel;
    public boolean ongoing;
    public String ticker;
    public Integer smallIconResource;
    public Class mActivityClass;

    public NotificationConfig(int smallIconResource, RemoteViews contentView, RemoteViews bigContentView, boolean autocancel, boolean ongoing, String ticker, Class activityWhenClicked) {
        this.contentView = contentView;
        this.bigContentView = bigContentView;
        this.smallIconResource = smallIconResource;
        this.autocancel = autocancel;
        this.ongoing = ongoing;
        this.ticker = ticker;
        this.mActivityClass = activityWhenClicked;
    }

}
