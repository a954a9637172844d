/*
 * Runs the SDK's start path against a local test server and checks the first metrics event the
 * server receives. Custom attributes are set in three places: the options builder, the built
 * options, and the Belsario object after initialize. All three must be merged, in that order, into
 * the start event's customAttributes.
 */
package app.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.cast.tv.CastReceiverContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.belsario.config.api.ConfigManagerTest;
import tv.belsario.config.api.URLMode;
import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.BelsarioOptions;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.server.BelsarioServer;

@RunWith(RobolectricTestRunner.class)
public class MetricsHubTest {

    /**
     * Attributes from the options' builder, from BelsarioOptions.addCustomMetricsAttributes
     * and from Belsario.addCustomEventAttributes are in the start event the server receives.
     */
    @Test
    public void customAttributesReachTheStartEvent() throws Exception {
        // Kept so the finally block can restore whatever server the JVM pointed at before this
        // test.
        String previousServer = System.getProperty(URLMode.SERVER_PROPERTY);
        BelsarioServer server = BelsarioServer.start();
        try {
            System.setProperty(URLMode.SERVER_PROPERTY, server.url());
            Application app = RuntimeEnvironment.getApplication();
            // A connected Wi-Fi network, so the SDK treats the device as online.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            ConfigManagerTest.resetLocalBroadcasts();
            CastReceiverContext.initInstance(app);
            // Fresh singletons, so nothing from an earlier test in the same process carries into
            // this start.
            MetricsHub.instance = new MetricsHub();
            Belsario.instance = new Belsario();
            Belsario belsario = Belsario.getInstance();
            // setApplication must precede initialize; ScreenControllerTest shows initialize
            // throwing without it.
            belsario.setApplication(app);

            BelsarioOptions options = new BelsarioOptions.Builder()
                    .setCustomMetricsAttributes(new JSONObject().put("fromBuilder", 1)).build();
            options.addCustomMetricsAttributes(new JSONObject().put("fromOptions", 2));
            belsario.initialize("belsario-example-app", new BelsarioAppAdapter(), options);
            belsario.addCustomEventAttributes(new JSONObject().put("fromBelsario", 3));

            // Idles the main looper and sleeps 20 ms, up to 250 times (about 5 s), until the
            // server holds an event; work the SDK posted to the main thread runs only when the
            // looper is idled.
            for (int i = 0; i < 250 && server.getMetricsEvents().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertFalse(server.getMetricsEvents().isEmpty());
            JSONObject event = server.getMetricsEvents().get(0);
            assertEquals("start", event.getString("event"));
            assertEquals("belsario-example-app", event.getString("appId"));
            assertEquals("android_tv", event.getString("deviceType"));
            // Compares the exact JSON text, so key order counts as well as the values.
            assertEquals("{\"fromBuilder\":1,\"fromOptions\":2,\"fromBelsario\":3}",
                    event.getJSONObject("customAttributes").toString());
        } finally {
            server.stop();
            ConfigManagerTest.restoreServer(previousServer);
        }
    }
}
