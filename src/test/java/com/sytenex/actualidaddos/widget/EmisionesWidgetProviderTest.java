package com.sytenex.actualidaddos.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sytenex.actualidaddos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import host.RemoteCollections;
import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The schedule widget, placed as a home screen places it: its stack's rows come from the widget's factory. */
@RunWith(RobolectricTestRunner.class)
public class EmisionesWidgetProviderTest extends WithServer {

    @Test
    public void placedWidgetStacksTheSchedule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(EmisionesWidgetProvider.class, R.layout.widget_emisiones_layout);
        for (int i = 0; i < 100 && EmisionesWidgetProvider.getEmisiones().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<RemoteViews> rows = RemoteCollections.rows(context);
        StringBuilder shown = new StringBuilder();
        for (RemoteViews row : rows) {
            View view = row.apply(context, new FrameLayout(context));
            shown.append(((TextView) view.findViewById(R.id.widget_title)).getText()).append(" | ")
                    .append(((TextView) view.findViewById(R.id.widget_hora)).getText()).append("\n");
        }
        String today = " (" + new SimpleDateFormat("dd/MM").format(new Date()) + ")\n";
        assertEquals("Telediario | LA1 - 00:00" + today
                + "La noche en 24 horas | Canal 24H - 00:00" + today
                + "Documentos: los faros del norte | LA2 - 21:30" + today
                + "Estadio 2 | Teledeporte - 23:00" + today, shown.toString());
    }
}
