/*
 * Serves the widget's stack rows by handing each request a StackRemoteViewsFactory built with the
 * application context.
 */
package com.sytenex.actualidaddos.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class StackWidgetEmisionesService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new StackRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
