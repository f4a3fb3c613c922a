package host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Robolectric's AppWidgetManager has no widget service, so updateAppWidget(ComponentName, views)
 * is dropped; a home screen applies it to every placed widget of that provider, and so does this.
 * An update for an id that is not placed is ignored, as the service ignores it (Robolectric's
 * shadow fails on it). Registered in robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class HomeScreenWidgets extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // Each placed id of this provider goes through the overload below, so with no placed
        // widget nothing is updated.
        updateAppWidget(getAppWidgetIds(provider), views);
    }

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        // widgetInfos is read by name through reflection, so renaming that shadow field breaks
        // this. An id that is not placed stops here, before the shadow fails on it.
        if (((Map<?, ?>) ReflectionHelpers.getField(this, "widgetInfos")).containsKey(appWidgetId)) {
            super.updateAppWidget(appWidgetId, views);
        }
    }
}
