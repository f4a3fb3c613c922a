package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowSystemClock;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric host for the app's start, used with LooperMode INSTRUMENTATION_TEST: the main thread
 * runs its looper as a device does, and the steps (start an activity, let time pass, press a button)
 * come from the test thread.
 */
public final class AppHost {

    /** The class names of the activities that follow started, in order. */
    public static final List<String> STARTED = new ArrayList<>();

    private AppHost() {
    }

    /** Runs task on the main thread and waits for its result. */
    public static <T> T onMain(Callable<T> task) throws Exception {
        // The result or the exception is carried back from the main thread in these holders.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            } finally {
                // Counted down in finally, so await returns even when task throws.
                done.countDown();
            }
        });
        // Waits with no timeout: called on the main thread itself it never returns, since the
        // posted task queues behind it.
        done.await();
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Lets ms pass, in real time for the app's threads and on the main looper's clock. */
    public static void rest(long ms) throws Exception {
        // The sleep lets the app's threads run; advancing the clock makes delayed main-looper
        // messages fall due.
        Thread.sleep(ms);
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    }

    /**
     * On SDK 35 the ActivityThread asks, when LocalActivityManager launches an activity (the main
     * screen embeds each tab's activity with it), whether the intent is an SDK sandbox activity, a
     * package manager call Robolectric does not answer. The host turns off that platform flag
     * (sandbox activities with an SDK-based context), which an app's activity never needs.
     */
    public static void embedActivities() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags", true, AppHost.class.getClassLoader());
        Class<?> iface = Class.forName("com.android.sdksandbox.flags.FeatureFlags", true, AppHost.class.getClassLoader());
        Object platform = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
        // Already replaced, so repeated calls do not wrap a proxy in another.
        if (Proxy.isProxyClass(platform.getClass())) {
            return;
        }
        // Every other flag method is answered by the platform's own instance.
        ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface},
                (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : method.invoke(platform, args)));
    }

    /** Starts the activity that intent names, on the main thread. */
    public static Activity start(Intent intent) throws Exception {
        // Done before each start, since any activity started may embed tabs.
        embedActivities();
        return onMain(() -> Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
    }

    /**
     * Starts the activity, then each activity of the app that the current one starts, until none is
     * started for quietMs; returns the last one.
     */
    public static Activity follow(Intent intent, long quietMs) throws Exception {
        return follow(start(intent), quietMs);
    }

    /** Follows on from an activity that is already started. */
    public static Activity follow(Activity current, long quietMs) throws Exception {
        // The quiet time restarts with each started activity, so the whole follow can run longer
        // than quietMs.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMs) {
            rest(100);
            final Activity from = current;
            Intent next = onMain(() -> shadowOf(from).getNextStartedActivity());
            // Only activities of the app's own package are followed; other intents are printed and
            // left.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                System.out.println("== started " + next.getComponent().getClassName());
                STARTED.add(next.getComponent().getClassName());
                // The new activity becomes current, so the next poll reads what it starts.
                current = start(next);
                quietSince = System.currentTimeMillis();
            } else if (next != null) {
                System.out.println("== intent " + next);
            }
        }
        return current;
    }

    /**
     * As a user would: prints the texts of the first dialog still showing and presses its Aceptar
     * (or Cerrar) button; false when no such dialog shows.
     */
    public static boolean pressDialogButton() throws Exception {
        return onMain(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in the shown list, so only those still showing count; the
                // first with a matching button is pressed.
                if (dialog.isShowing() && dialog.getWindow() != null) {
                    System.out.println("== dialog:");
                    printTexts(dialog.getWindow().getDecorView());
                    Button button = findButton(dialog.getWindow().getDecorView());
                    if (button != null) {
                        System.out.println("== pressed " + button.getText());
                        button.performClick();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    private static Button findButton(View view) {
        // Matched by text, "Aceptar" or "Cerrar", and only when shown; the search goes depth first
        // and the first match wins.
        if (view instanceof Button && view.isShown() && ("Aceptar".contentEquals(((Button) view).getText())
                || "Cerrar".contentEquals(((Button) view).getText()))) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints the visible texts under view, one a line. */
    public static void printTexts(View view) {
        // Visibility down the tree: a placed widget has no window, so isShown() is false for it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
