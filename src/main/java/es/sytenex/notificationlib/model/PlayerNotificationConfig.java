/*
 * Extends the base notification settings with resource ids for a progress bar and play, pause and
 * stop controls. Each is a nullable Integer, so a control the constructor does not set stays null.
 */
package es.sytenex.notificationlib.model;

import android.widget.RemoteViews;

public class PlayerNotificationConfig extends NotificationConfig {

    public Integer progressbarResource;
    public Integer playResource;
    public Integer pauseResource;
    public Integer stopResource;

    /**
     * Sets only the base settings, so all four control resources stay null.
     */
    public PlayerNotificationConfig(int smallIconResource, RemoteViews contentView, RemoteViews bigContentView, boolean autocancel, boolean ongoing, String ticker, Class activityWhenClicked) {
        super(smallIconResource, contentView, bigContentView, autocancel, ongoing, ticker, activityWhenClicked);

    }

    /**
     * Full player layout: play, pause, stop and progress bar ids are all set.
     */
    public PlayerNotificationConfig(int smallIconResource, RemoteViews contentView, RemoteViews bigContentView, int playResource, int pauseResource, int stopResource, int progressbarResource, boolean autocancel, boolean ongoing, String ticker, Class activity) {
        super(smallIconResource, contentView, bigContentView, autocancel, ongoing, ticker, activity);
        this.playResource = playResource;
        this.pauseResource = pauseResource;
        this.stopResource = stopResource;
        this.progressbarResource = progressbarResource;
    }

    /**
     * Same as the full constructor but without a stop control, so stopResource stays null. All ids
     * are plain ints, so swapped arguments compile without error; here the progress bar id comes
     * right after pause.
     */
    public PlayerNotificationConfig(int smallIconResource, RemoteViews contentView, RemoteViews bigContentView, int playResource, int pauseResource, int progressbarResource,  boolean autocancel, boolean ongoing, String ticker, Class activity) {
        super(smallIconResource, contentView, bigContentView, autocancel, ongoing, ticker, activity);
        this.playResource = playResource;
        this.pauseResource = pauseResource;
        this.progressbarResource = progressbarResource;
    }


}
