package com.sytenex.actualidaddos.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.sytenex.actualidaddos.R;

/**
 * Helpers that push a visibility or the error text to one schedule widget, leaving the rest of its
 * views as they are (partial update). An invalid widget id stands for every widget of the
 * provider.
 */
public class EmisionesWidgetWhiteWeatherProvider {

    /**
     * Shows or hides the stack's empty view.
     */
    public static void setEmptyForIntent(Context context, Class<?> provider, int appWidgetId, int visibility) {
        // A fresh RemoteViews that carries only this change. The partial update applies it to the
        // widget.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_emisiones_layout);
        views.setViewVisibility(R.id.stackWidgetEmptyView, visibility);
        actualizar(context, provider, appWidgetId, views);
    }

    /**
     * Shows the error panel with the given message.
     */
    public static void showErrorWidget(Context context, Class<?> provider, int appWidgetId, String msg) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_emisiones_layout);
        views.setTextViewText(R.id.message, msg);
        // This does not hide the content. setVisibilityForIntent is the call that switches between
        // content and error panel.
        views.setViewVisibility(R.id.widget_error, View.VISIBLE);
        actualizar(context, provider, appWidgetId, views);
    }

    /**
     * Shows or hides the widget's content (header and stack); the error panel takes the opposite
     * state, so a widget that showed it (offline, or a message) gets its stack back.
     */
    public static void setVisibilityForIntent(Context context, Class<?> provider, int appWidgetId, int visibility) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_emisiones_layout);
        views.setViewVisibility(R.id.widget_noticia, visibility);
        // Any value other than VISIBLE, whether INVISIBLE or GONE, shows the error panel.
        views.setViewVisibility(R.id.widget_error, visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        actualizar(context, provider, appWidgetId, views);
    }

    private static void actualizar(Context context, Class<?> provider, int appWidgetId, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Updates every placed widget of the provider. If none are placed, the array is empty and
        // nothing changes.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(context, provider)), views);
        } else {
            // A partial update keeps the widget's other views. A full update with these views
            // would leave only this change.
            manager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }
}
