/*
 * Adds to the base notification settings a list of view resource ids meant to be clickable.
 */
package es.sytenex.notificationlib.model;

import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class SimpleNotificationConfig extends NotificationConfig {

    /**
     * The reference is final but the list contents are not, so ids can still be added after
     * construction.
     */
    public final List<Integer> clickableViews;

    /**
     * Starts with an empty ArrayList that callers may fill.
     */
    public SimpleNotificationConfig(int smallIconResource, RemoteViews contentView, RemoteViews bigContentView, boolean autocancel, boolean ongoing, String ticker, Class activity) {
        super(smallIconResource, contentView, bigContentView, autocancel, ongoing, ticker, activity);
        clickableViews = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference as is, so null is accepted and later changes by the caller
     * show through.
     */
    public SimpleNotificationConfig(int smallIconResource, RemoteViews contentView, RemoteViews bigContentView, List<Integer> clickableViews, boolean autocancel, boolean ongoing, String ticker, Class activity) {
        super(smallIconResource, contentView, bigContentView, autocancel, ongoing, ticker, activity);
        this.clickableViews = clickableViews;
    }


}
