package com.sytenex.actualidaddos;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.AppHost;
import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, against the stand-in server on stubs/content:
 * mvn test -Dtest=StartApp [-Dstart.component=CLASS] [-Dstart.tab=N]. Not a test: surefire runs it only when named.
 * It follows the started activities until the app rests, prints the visible texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h640dp-hdpi") // a common phone screen
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server serves stubs/content on port 80, the default port for the app's plain http
        // URLs.
        StubServer server = StubServer.start(new File("stubs/content"), 80);
        try {
            run();
        } finally {
            // The server is stopped even when run fails, so port 80 is free for the next start.
            server.stop();
        }
    }

    private static Void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String component = System.getProperty("start.component", "");
        // With no component named, the first launcher activity of the package is started.
        if (component.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
            // With nothing to start, a note is printed and the run ends without failing.
            if (found.isEmpty()) {
                System.out.println("No launcher activity is built yet.");
                return null;
            }
            component = found.get(0).activityInfo.name;
        }
        Class<?> cls = Class.forName(component);
        View screen = null;
        // Widget providers are placed in a widget host instead of being started as activities.
        if (AppWidgetProvider.class.isAssignableFrom(cls)) {
            screen = AppHost.onMain(() -> placeWidget(context, cls));
            AppHost.rest(3000);
            // The widget's later updates (cells filled when their images arrive) need a new layout pass.
            final View placed = screen;
            AppHost.onMain(() -> layOut(placed));
            // A collection view (setRemoteAdapter) gets its rows from the app's RemoteViewsService.
            int rows = host.RemoteCollections.fill(context, screen);
            if (rows >= 0) {
                System.out.println("== rows from the widget's RemoteViewsService: " + rows);
            }
        } else {
            // The property is read again below, because component was filled in from the launcher
            // when the property was empty.
            Activity current = null;
            // A named screen is one the app opens once started (it reads the sections the start loads): start the app first.
            for (Intent intent : System.getProperty("start.component", "").isEmpty() ? new Intent[] {new Intent(context, cls)}
                    : new Intent[] {context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), new Intent(context, cls)}) {
                current = AppHost.follow(intent, 3000);
                // Alerts that wait for the user: print each, press its Aceptar (or Cerrar), and follow on.
                while (AppHost.pressDialogButton()) {
                    current = AppHost.follow(current, 3000);
                }
                // Only the screen of the last intent is kept.
                screen = current.getWindow().getDecorView();
            }
            // -Dstart.tab=N: the user taps tab N of the main screen.
            String tab = System.getProperty("start.tab", "");
            if (!tab.isEmpty()) {
                final View main = screen;
                // Tab N is the Nth child of the first RadioGroup found. A value that is not a
                // number throws NumberFormatException, and a screen without a RadioGroup throws
                // NullPointerException.
                AppHost.onMain(() -> tabBar(main).getChildAt(Integer.parseInt(tab)).performClick());
                current = AppHost.follow(current, 3000);
                screen = current.getWindow().getDecorView();
            }
        }
        final View shown = screen;
        // Images load when their view is first drawn: draw, let them arrive, then save.
        for (int i = 0; i < 2; i++) {
            // Nothing is saved yet; these draws are there to start the image loads.
            AppHost.onMain(() -> save(shown, null));
            AppHost.rest(2000);
        }
        AppHost.onMain(() -> {
            // Dialogs have their own windows, so their texts are printed apart from the screen's.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog:");
                    AppHost.printTexts(dialog.getWindow().getDecorView());
                }
            }
            // A window's decor view has a DecorContext; its first child has the activity's.
            View owner = shown instanceof ViewGroup && ((ViewGroup) shown).getChildCount() > 0 ? ((ViewGroup) shown).getChildAt(0) : shown;
            System.out.println("== screen: " + owner.getContext().getClass().getName());
            AppHost.printTexts(shown);
            // target/ must already exist, because FileOutputStream does not create directories.
            save(shown, new File("target/start.png"));
            System.out.println("== saved target/start.png");
            return null;
        });
        return null;
    }

    private static View placeWidget(Context context, Class<?> provider) throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(context));
        // The widget gets the initialLayout declared for the provider.
        int id = widgets.createWidget(provider.asSubclass(AppWidgetProvider.class), widgetLayout(context, provider));
        return layOut(widgets.getViewFor(id));
    }

    private static View layOut(View view) {
        // The size is exactly 720 by 720 px, because no real host sizes the widget.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 720);
        return view;
    }

    /** The initialLayout of the provider's appwidget-provider xml, as the manifest names it. */
    private static int widgetLayout(Context context, Class<?> provider) throws Exception {
        android.content.pm.ActivityInfo info = context.getPackageManager().getReceiverInfo(
                new android.content.ComponentName(context, provider), android.content.pm.PackageManager.GET_META_DATA);
        android.content.res.XmlResourceParser xml = context.getResources().getXml(info.metaData.getInt("android.appwidget.provider"));
        // This skips ahead to the first start tag, the appwidget-provider element.
        while (xml.next() != android.content.res.XmlResourceParser.START_TAG) {
        }
        // The result is 0 when the attribute is missing.
        return xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
    }

    /**
     * The search is depth-first and includes the view itself. It returns the first RadioGroup
     * found, or null.
     */
    private static android.widget.RadioGroup tabBar(View view) {
        if (view instanceof android.widget.RadioGroup) {
            return (android.widget.RadioGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.RadioGroup found = tabBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the view; with a file, saves the drawing as a PNG. */
    private static Void save(View view, File file) throws Exception {
        // The bitmap is at least 1 by 1 px, since createBitmap throws for a zero width or height
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return null;
    }
}
