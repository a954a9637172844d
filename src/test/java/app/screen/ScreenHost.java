/*
 * Builds a fresh SDK for each screen test and plays the Cast host around it. start points the SDK
 * at one shared test server, resets process-wide state, reports a connected network and runs
 * setApplication and then initialize. await then drives the main looper until a condition holds.
 * sender, connect and disconnect feed sender events to every callback registered on the Cast
 * receiver context.
 */
package app.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.cast.tv.CastLaunchRequest;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.SenderDisconnectedEventInfo;
import com.google.android.gms.cast.tv.SenderInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.BelsarioOptions;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.server.BelsarioServer;

/** The host's part for the start tests: server stand-in, Cast receiver, network, senders. */
public final class ScreenHost {

    public static final String NS = "urn:x-cast:tv.belsario.sync";
    /**
     * Started by the first start call and reused by every later test in the same JVM; never
     * stopped here.
     */
    public static BelsarioServer server;

    /** A fresh Belsario through setApplication and initialize, on a connected network. */
    public static Belsario start(String appId, BelsarioAppAdapter adapter, BelsarioOptions options) throws Exception {
        if (server == null) {
            server = BelsarioServer.start();
        }
        // Not restored afterwards, so later tests in the process see this server too.
        System.setProperty("tv.belsario.server", server.url());
        // A new app process: no receivers left from an earlier test.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CastReceiverContext.initInstance(app);
        // Null forces getInstance to build a new Belsario, so an earlier test's initialization
        // does not carry over.
        Belsario.instance = null;
        Belsario.getInstance().setApplication(app);
        Belsario.getInstance().initialize(appId, adapter, options);
        return Belsario.getInstance();
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of idle, check and a 20 ms sleep make the 5 s; checking right after each idle
        // lets a condition met by queued work return without sleeping.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static SenderInfo sender(String id) {
        return new SenderInfo(id, "phone/1.0", new CastLaunchRequest(null));
    }

    public static void connect(SenderInfo sender) {
        // Iterates a copy, so a callback that registers or removes callbacks while handling the
        // event does not disturb the loop.
        for (CastReceiverContext.EventCallback callback : new ArrayList<>(CastReceiverContext.getInstance().getEventCallbacks())) {
            callback.onSenderConnected(sender);
        }
    }

    public static void disconnect(SenderInfo sender) {
        for (CastReceiverContext.EventCallback callback : new ArrayList<>(CastReceiverContext.getInstance().getEventCallbacks())) {
            callback.onSenderDisconnected(new SenderDisconnectedEventInfo(sender, 0));
        }
    }
}
