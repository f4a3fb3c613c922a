package com.sytenex.actualidaddos.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.sytenex.actualidaddos.model.opml.OpmlLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import host.AppHost;
import host.WithServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: SplashActivity against the stand-in, through the OPML alert, to the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartScreenTest extends WithServer {

    @Test
    public void splashReachesMainScreenOnceWithTheSampleTabsInOrder() throws Exception {
        // STARTED must hold only the activities this test launches, so it is emptied first.
        AppHost.embedActivities();
        AppHost.STARTED.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // As on a fast server: the main thread is held until the loader has handled every section, before the alert it posted shows.
        Activity current = AppHost.onMain(() -> {
            Activity created = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            // Blocks the main thread until the loader's static flag is set.
            while (!OpmlLoader.bFinished) {
                Thread.sleep(10);
            }
            // Any thread with an OpmlLoader frame is joined. Each join is capped at 10 s, so a
            // stuck loader fails the assertions below instead of hanging the run.
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().equals(OpmlLoader.class.getName()))) {
                    thread.getKey().join(10000);
                }
            }
            return created;
        });
        // Each dialog button pressed may start the next screen, so the activity is followed again
        // after every press until no dialog is left.
        current = AppHost.follow(current, 2000);
        while (AppHost.pressDialogButton()) {
            current = AppHost.follow(current, 2000);
        }
        // Exactly one entry: a second start of the main screen after the alert would show up as a
        // duplicate.
        assertEquals(Arrays.asList(PrincipalActivity.class.getName()), AppHost.STARTED);
        // The alert's runnable has returned: no loop of the loader's is left running on the main thread.
        assertFalse(Arrays.stream(Looper.getMainLooper().getThread().getStackTrace()).anyMatch(f -> f.getClassName().startsWith(OpmlLoader.class.getName())));
        final PrincipalActivity main = (PrincipalActivity) current;
        // Views are read on the main thread.
        List<String> tabs = AppHost.onMain(() -> {
            RadioGroup group = main.getRadioGroup();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                titles.add(String.valueOf(group.getChildAt(i).getContentDescription()));
            }
            return titles;
        });
        // The live sections (Directos, Radio en directo) are no tabs; Info comes last.
        assertEquals(Arrays.asList("Noticias", "Opinión", "A la carta", "El tiempo", "Tu cámara", "Info"), tabs);
        // Tab 0, "Noticias", is embedded as ActualidadActivity.
        assertTrue(AppHost.onMain(() -> main.getCurrentActivity()) instanceof ActualidadActivity);
    }

    /**
     * AvisoReceiver opens the splash with currentTab 1: the main screen must open that tab. The camera
     * tab then opens its own screen, and tab 0 is both checked and shown.
     */
    @Test
    public void currentTabGivenToSplashOpensThatTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user chose "No volver a mostrar" for the sample's alert.
        app.getSharedPreferences("MisPreferencias", 0).edit().putString("ID_ALERT", "1001").putBoolean("SHOW_ALERT", false).commit();
        final Activity main = AppHost.follow(new Intent(app, SplashActivity.class).putExtra("currentTab", 1), 2000);
        // The checked radio id is the tab index, here 1.
        assertEquals(1, (int) AppHost.onMain(() -> ((PrincipalActivity) main).getRadioGroup().getCheckedRadioButtonId()));
        // Index 4 in the tab list is "Tu cámara". It starts CamaraActivity instead of embedding a
        // screen, and the group goes back to 0.
        assertEquals("CamaraActivity 0 ActualidadActivity", AppHost.onMain(() -> {
            ((PrincipalActivity) main).setCurrentTab(4);
            // The short class name is package-relative, ".activity.CamaraActivity"; removing
            // ".activity." leaves the bare name.
            return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replace(".activity.", "") + " "
                    + ((PrincipalActivity) main).getRadioGroup().getCheckedRadioButtonId() + " "
                    + ((PrincipalActivity) main).getCurrentActivity().getClass().getSimpleName();
        }));
    }
}
