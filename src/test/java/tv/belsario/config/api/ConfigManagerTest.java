/*
 * Starts a ScreenController against a local BelsarioServer and checks, for each app id, whether
 * the fetched config initializes it and which status the config broadcast carries. setUp resets
 * the LocalBroadcastManager singleton, initializes the Cast receiver context, points
 * URLMode.SERVER_PROPERTY at the server and reports the network as up. tearDown stops the server
 * and puts the property back. Statuses are collected by a local broadcast receiver and waited for
 * by idling the main looper. The last test stops the server so the first fetch fails, then checks
 * that a network down and up cycle fetches again.
 */
package tv.belsario.config.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.cast.tv.CastReceiverContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.screen.BaseScreenController;
import app.screen.ScreenController;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.server.BelsarioServer;

/**
 * The config branches of the start, through ConfigHandler and the controller's config receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    final Application app = RuntimeEnvironment.getApplication();
    final List<Boolean> statuses = new ArrayList<>();
    /**
     * Read when the test object is built, before setUp overwrites it, so tearDown can put back
     * whatever value was set before this test.
     */
    final String previousServer = System.getProperty(URLMode.SERVER_PROPERTY);
    BelsarioServer server;

    /**
     * LocalBroadcastManager is a static singleton that outlives each test's application, with the
     * receivers of earlier tests: a new one per test.
     */
    public static void resetLocalBroadcasts() throws Exception {
        // Clearing the private static field makes the next getInstance create a new manager with
        // no receivers registered.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetLocalBroadcasts();
        CastReceiverContext.initInstance(app);
        startServer();
        IDUtils.setMyDeviceType("android_tv");
        setNetwork(true);
    }

    @After
    public void tearDown() {
        server.stop();
        restoreServer(previousServer);
    }

    /**
     * Points the SDK back at the server the test found set (other tests' stand-in), if any.
     */
    public static void restoreServer(String previous) {
        if (previous == null) {
            System.clearProperty(URLMode.SERVER_PROPERTY);
        } else {
            System.setProperty(URLMode.SERVER_PROPERTY, previous);
        }
    }

    void startServer() throws Exception {
        server = BelsarioServer.start();
        System.setProperty(URLMode.SERVER_PROPERTY, server.url());
    }

    /**
     * Sets a Wi-Fi active network in the CONNECTED or DISCONNECTED state, then broadcasts
     * CONNECTIVITY_ACTION and idles the main looper so receivers of the change run before this
     * returns.
     */
    void setNetwork(boolean up) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers the status receiver right after initialize and waits for exactly one CONFIG_STATUS
     * broadcast; a missing EXTRA.CONFIG_STATUS is recorded as false.
     */
    BaseScreenController start(String appId) throws Exception {
        BaseScreenController controller = new ScreenController();
        controller.initialize(app, appId, new BelsarioAppAdapter());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getBooleanExtra("tv.belsario.EXTRA.CONFIG_STATUS", false));
            }
        }, new IntentFilter("tv.belsario.CONFIG_STATUS_NOTIFICATION"));
        awaitStatuses(1);
        return controller;
    }

    /**
     * Idles the main looper up to 250 times, 20 ms apart (about 5 s), stopping early once enough
     * statuses have arrived; the size is compared exactly, so an extra broadcast also fails.
     */
    void awaitStatuses(int count) throws Exception {
        for (int i = 0; i < 250 && statuses.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, statuses.size());
    }

    @Test
    public void activeConfigInitializesTheController() throws Exception {
        assertTrue(start("belsario-example-app").isInitialized());
        // An active config also exposes the sync channel id.
        assertEquals("urn:x-cast:tv.belsario.sync", ConfigManager.getInstance().getSyncChannelConfig().getChannelId());
    }

    @Test
    public void inactiveConfigLeavesItUninitialized() throws Exception {
        assertFalse(start("belsario-inactive-app").isInitialized());
        // An inactive config is still a successful fetch (true) that leaves the controller
        // uninitialized; a config without data behaves the same, while an unknown app reports
        // false.
        assertEquals(List.of(true), statuses);
    }

    @Test
    public void configWithoutDataLeavesItUninitialized() throws Exception {
        assertFalse(start("belsario-no-data-app").isInitialized());
        assertEquals(List.of(true), statuses);
    }

    @Test
    public void unknownAppFailsTheFetch() throws Exception {
        assertFalse(start("belsario-unknown-app").isInitialized());
        assertEquals(List.of(false), statuses);
    }

    @Test
    public void failedFetchIsTriedAgainWhenTheNetworkComesBack() throws Exception {
        // The server is stopped before the start, so the first fetch fails and records false.
        server.stop();
        BaseScreenController controller = start("belsario-example-app");
        assertFalse(controller.isInitialized());

        startServer();
        // The network has to go down and come back up for the retry; the second status must be
        // true and the same controller must then be initialized.
        setNetwork(false);
        setNetwork(true);
        awaitStatuses(2);
        assertEquals(List.of(false, true), statuses);
        assertTrue(controller.isInitialized());
    }
}
