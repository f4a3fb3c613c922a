/*
 * Builds the app's collection widget service the way a home screen would and returns the rows its
 * factory produces. The factory is built on the main thread, either directly or through
 * AppHost.onMain, and then read on a worker thread. When the caller is itself the main thread, it
 * idles the main looper while it waits. fill then finds the first AdapterView in a placed widget,
 * gives it an adapter over those rows on the main thread, and measures and lays out the widget
 * again at its present size.
 */
package host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's widget host binds no RemoteViewsService, so a widget's collection view (filled
 * through setRemoteAdapter) stays empty. As a home screen would, this builds the app's
 * RemoteViewsService (the one guarded by BIND_REMOTEVIEWS), reads its factory's rows off the main
 * thread, and can show them in the widget's collection view.
 */
public final class RemoteCollections {

    private RemoteCollections() {
    }

    /** The rows of the app's RemoteViewsService, read on a worker thread while the main looper runs. */
    public static List<RemoteViews> rows(Context context) throws Exception {
        // When the caller is the main thread, nothing else drains the main looper while it waits
        // below, so the wait loop idles the looper itself.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Callable<RemoteViewsService.RemoteViewsFactory> make = () -> {
            // Only the first declared service guarded by that permission is used.
            for (ServiceInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES).services) {
                if ("android.permission.BIND_REMOTEVIEWS".equals(info.permission)) {
                    Intent intent = new Intent().setComponent(new ComponentName(context, info.name));
                    // create() runs the service's onCreate before onGetViewFactory is called, and
                    // the same intent is passed on.
                    return Robolectric.buildService(Class.forName(info.name).asSubclass(RemoteViewsService.class),
                            intent).create().get().onGetViewFactory(intent);
                }
            }
            // This exception comes out of rows(), either directly or through AppHost.onMain.
            throw new IllegalStateException("no RemoteViewsService");
        };
        RemoteViewsService.RemoteViewsFactory factory = onMain ? make.call() : AppHost.onMain(make);
        // The order onCreate, then onDataSetChanged, then getCount and getViewAt is the order in
        // which a host drives a factory.
        FutureTask<List<RemoteViews>> read = new FutureTask<>(() -> {
            factory.onCreate();
            factory.onDataSetChanged();
            List<RemoteViews> rows = new ArrayList<>();
            for (int i = 0; i < factory.getCount(); i++) {
                rows.add(factory.getViewAt(i));
            }
            return rows;
        });
        new Thread(read).start();
        // The loop waits at most 400 × 50 ms = 20 s. After that, read.get allows 1 s more and then
        // throws a TimeoutException.
        for (int i = 0; i < 400 && !read.isDone(); i++) {
            if (onMain) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(50);
        }
        // An exception thrown inside the factory reaches the caller wrapped in an
        // ExecutionException.
        return read.get(1, TimeUnit.SECONDS);
    }

    /** Shows the service's rows in the placed widget's collection view, if it has one; gives their count or -1. */
    public static int fill(Context context, View widget) throws Exception {
        // find runs here so that -1 is returned before any service is built. show runs find again.
        if (find(widget) == null) {
            return -1;
        }
        List<RemoteViews> rows = rows(context);
        Callable<Void> show = () -> {
            show(rows, widget);
            return null;
        };
        // The rows have already been read by this point. Only attaching the adapter and laying out
        // the views is done on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.call();
        } else {
            AppHost.onMain(show);
        }
        return rows.size();
    }

    private static void show(List<RemoteViews> rows, View widget) {
        // The raw cast is needed because setAdapter on an AdapterView<?> cannot accept a
        // BaseAdapter.
        AdapterView<?> collection = find(widget);
        ((AdapterView) collection).setAdapter(new BaseAdapter() {
            public int getCount() {
                return rows.size();
            }

            public Object getItem(int position) {
                return rows.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            // convertView is ignored, so every call builds a fresh row by applying its RemoteViews
            // in the parent's context.
            public View getView(int position, View convertView, ViewGroup parent) {
                return rows.get(position).apply(parent.getContext(), parent);
            }
        });
        // Measuring with EXACTLY at the widget's current size makes the collection lay out its new
        // rows while the widget keeps its size. A widget that has not been laid out yet has a
        // width of 0 here.
        widget.measure(View.MeasureSpec.makeMeasureSpec(widget.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(widget.getHeight(), View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, widget.getWidth(), widget.getHeight());
    }

    /**
     * The search is depth-first and pre-order, and the view itself counts. For example, a
     * FrameLayout holding a TextView and then a ListView gives the ListView, and a view that is
     * not a ViewGroup and not an AdapterView gives null.
     */
    private static AdapterView<?> find(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
