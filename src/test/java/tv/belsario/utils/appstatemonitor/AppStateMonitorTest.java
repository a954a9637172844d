/*
 * Wires AppStateMonitor, AppLifecycleTracker, MetricsHub and the advertising id client together
 * and drives two activities through their lifecycles. It checks the monitor's foreground and
 * background calls and its visible activity, then waits for the client's failure log.
 */
package tv.belsario.utils.appstatemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.AppLifecycleTracker;
import app.metrics.MetricsHub;
import tv.belsario.utils.ads.AndroidCacheAdvertisingIdClient;

@RunWith(RobolectricTestRunner.class)
public class AppStateMonitorTest {

    /**
     * The first activity started brings the app to the foreground, the last one stopped
     * sends it to the background; the foreground fetches the advertising id again (it fails here
     * for want of Play services, and says so in the log).
     */
    @Test
    public void activitiesGiveForegroundBackgroundAndTheVisibleActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new monitor is installed as the singleton, so listeners and activity state from other
        // tests do not carry over.
        AppStateMonitor monitor = AppStateMonitor.instance = new AppStateMonitor();
        new AppLifecycleTracker(app);
        MetricsHub.getInstance().init(false, app);
        // Must run before the activities start, so the foreground change reaches the client.
        AndroidCacheAdvertisingIdClient.getInstance().listenForAppStateChanges();
        final List<String> calls = new ArrayList<>();
        monitor.addListener(new AppStateListener() {
            @Override
            public void onForeground() {
                calls.add("foreground");
            }

            @Override
            public void onBackground() {
                calls.add("background");
            }
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The first activity stops while the second is still started: the app stays in the
        // foreground, no background call happens, and the second becomes the visible activity.
        first.pause().stop();
        assertSame(second.get(), monitor.getVisibleActivity());
        assertEquals(List.of("foreground"), calls);
        second.pause().stop();
        assertNull(monitor.getVisibleActivity());
        assertEquals(List.of("foreground", "background"), calls);

        boolean fetched = false;
        // The fetch result arrives asynchronously, so the log is polled up to 250 times, 20 ms
        // apart (about 5 s), instead of being read once.
        for (int i = 0; i < 250 && !fetched; i++) {
            fetched = ShadowLog.getLogsForTag(AndroidCacheAdvertisingIdClient.TAG).stream()
                    .anyMatch(log -> log.msg.equals("Advertising id fetch failed"));
            Thread.sleep(20);
        }
        assertTrue(fetched);
    }
}
