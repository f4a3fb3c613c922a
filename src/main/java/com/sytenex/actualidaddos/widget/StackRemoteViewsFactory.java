package com.sytenex.actualidaddos.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.model.EmisionList;

/**
 * Rows of the schedule widget's stack: one per broadcast of EmisionesWidgetProvider.getEmisiones(),
 * drawn by EmisionWidgetItem. Each row's clicks fill in the provider's template with the action
 * (ACCION) and the row's broadcast id (ID_EMISION).
 */
public class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context mContext;

    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
    }

    @Override
    public void onCreate() {
    }

    /**
     * Nothing to load: the rows are read from the provider's list when they are drawn.
     */
    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        // The list is read on every call and is not copied. It must not shrink between getCount
        // and getViewAt, or get(position) throws.
        return EmisionesWidgetProvider.getEmisiones().size();
    }

    /**
     * EmisionWidgetItem waits for the row's image, so this runs off the main thread (as the
     * widget host calls it).
     */
    @Override
    public RemoteViews getViewAt(int position) {
        EmisionList emision = EmisionesWidgetProvider.getEmisiones().get(position);
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_emision_item);
        // Every row uses widget_emision_item, which is why getViewTypeCount returns 1. A second
        // row layout means raising that count.
        new EmisionWidgetItem(mContext, rv, R.id.widget_progress, emision);
        // Image and title send the same OPEN_NEW action. Both alarm views send CODE_AVISAME with
        // the same id.
        rv.setOnClickFillInIntent(R.id.widget_image, accion(EmisionesWidgetProvider.OPEN_NEW, emision.getId()));
        rv.setOnClickFillInIntent(R.id.widget_title, accion(EmisionesWidgetProvider.OPEN_NEW, emision.getId()));
        rv.setOnClickFillInIntent(R.id.widget_ver_directo, accion(EmisionesWidgetProvider.OPEN_DIRECTO, emision.getId()));
        rv.setOnClickFillInIntent(R.id.widget_alarm, accion(EmisionesWidgetProvider.CODE_AVISAME, emision.getId()));
        rv.setOnClickFillInIntent(R.id.widget_alarm_del, accion(EmisionesWidgetProvider.CODE_AVISAME, emision.getId()));
        return rv;
    }

    private Intent accion(String accion, String idEmision) {
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra(EmisionesWidgetProvider.ACCION, accion);
        fillInIntent.putExtra(EmisionesWidgetProvider.ID_EMISION, idEmision);
        return fillInIntent;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view while a row is being built.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and not stable, so the host cannot match rows across data changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
