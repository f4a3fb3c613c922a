package com.sytenex.actualidaddos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * mvn test -Dtest=StartApp [-Dstart.component=CLASS]. Not a test: surefire runs it only when named.
 * It follows the started activities until the app rests, prints the visible texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new File("stubs/content"), 80);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private static Void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String component = System.getProperty("start.component", "");
        if (component.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                System.out.println("No launcher activity is built yet.");
                return null;
            }
            component = found.get(0).activityInfo.name;
        }
        Class<?> cls = Class.forName(component);
        View screen;
        if (AppWidgetProvider.class.isAssignableFrom(cls)) {
            screen = AppHost.onMain(() -> placeWidget(context, cls));
            AppHost.rest(3000);
        } else {
            Activity current = AppHost.follow(new Intent(context, cls), 3000);
            // An alert that waits for the user: show it, press its Aceptar, and follow on.
            while (pressAceptar()) {
                current = AppHost.follow(current, 3000);
            }
            screen = current.getWindow().getDecorView();
        }
        final View shown = screen;
        AppHost.onMain(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
            System.out.println("== screen: " + shown.getContext().getClass().getName());
            printTexts(shown);
            save(shown, new File("target/start.png"));
            System.out.println("== saved target/start.png");
            return null;
        });
        return null;
    }

    private static boolean pressAceptar() throws Exception {
        return AppHost.onMain(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                return false;
            }
            System.out.println("== dialog:");
            printTexts(dialog.getWindow().getDecorView());
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && "Aceptar".contentEquals(button.getText())) {
                    System.out.println("== pressed Aceptar");
                    button.performClick();
                    return true;
                }
            }
            return false;
        });
    }

    private static View placeWidget(Context context, Class<?> provider) throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(provider.asSubclass(AppWidgetProvider.class), widgetLayout(context, provider));
        View view = widgets.getViewFor(id);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 720);
        return view;
    }

    /** The initialLayout of the provider's appwidget-provider xml, as the manifest names it. */
    private static int widgetLayout(Context context, Class<?> provider) throws Exception {
        android.content.pm.ActivityInfo info = context.getPackageManager().getReceiverInfo(
                new android.content.ComponentName(context, provider), android.content.pm.PackageManager.GET_META_DATA);
        android.content.res.XmlResourceParser xml = context.getResources().getXml(info.metaData.getInt("android.appwidget.provider"));
        while (xml.next() != android.content.res.XmlResourceParser.START_TAG) {
        }
        return xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
