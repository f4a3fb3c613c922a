package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowSystemClock;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric host for the app's start, used with LooperMode INSTRUMENTATION_TEST: the main thread
 * runs its looper as a device does, and the steps (start an activity, let time pass, press a button)
 * come from the test thread. On a device the start screen's alert nests a Looper.loop() on the main
 * thread that never returns; with the main looper looping, the host keeps working through it.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Runs task on the main thread and waits for its result. */
    public static <T> T onMain(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            } finally {
                done.countDown();
            }
        });
        done.await();
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Lets ms pass, in real time for the app's threads and on the main looper's clock. */
    public static void rest(long ms) throws Exception {
        Thread.sleep(ms);
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    }

    /** Starts the activity that intent names, on the main thread. */
    public static Activity start(Intent intent) throws Exception {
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
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMs) {
            rest(100);
            final Activity from = current;
            Intent next = onMain(() -> shadowOf(from).getNextStartedActivity());
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                System.out.println("== started " + next.getComponent().getClassName());
                current = start(next);
                quietSince = System.currentTimeMillis();
            } else if (next != null) {
                System.out.println("== intent " + next);
            }
        }
        return current;
    }
}
