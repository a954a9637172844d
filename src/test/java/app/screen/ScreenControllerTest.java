/*
 * Starts the SDK through ScreenHost and checks the screen controller it builds. The tests cover
 * what the controller registers with the Cast receiver, that initialize needs setApplication
 * first, and how the session state and the app adapter's sender callbacks follow senders
 * connecting and leaving.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.SenderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import session.ScreenSessionState;
import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;

@RunWith(RobolectricTestRunner.class)
public class ScreenControllerTest {

    /**
     * Filled by the adapter below in call order, so a test can check both which sender callbacks
     * came and how often.
     */
    public final List<String> calls = new ArrayList<>();
    public final BelsarioAppAdapter adapter = new BelsarioAppAdapter() {
        @Override
        public void onSendersActive() {
            calls.add("active");
        }

        @Override
        public void onSendersInactive() {
            calls.add("inactive");
        }
    };

    @Test
    public void initializeConnectsTheSyncClientOnceTheConfigSaysActive() throws Exception {
        Belsario belsario = ScreenHost.start("belsario-example-app", adapter, null);
        BaseScreenController controller = belsario.sdkCore.getScreenController();
        // Initialization finishes on the main looper, so it is awaited before anything else is
        // checked.
        assertTrue(ScreenHost.await(controller::isInitialized));

        assertTrue(controller instanceof ScreenController);
        assertSame(adapter, controller.syncClient.getAppAdapter());
        CastReceiverContext cast = CastReceiverContext.getInstance();
        assertNotNull(cast.getMessageReceivedListener(ScreenHost.NS));
        assertNotNull(cast.getMediaManager().getMediaLoadCommandCallback());
        // Exactly one event callback: ScreenHost.connect calls every registered callback, so a
        // second registration would deliver each sender event twice.
        assertEquals(1, cast.getEventCallbacks().size());
    }

    @Test(expected = RuntimeException.class)
    public void initializeBeforeSetApplicationThrows() {
        // Clearing the singleton gives a Belsario on which setApplication was never called.
        Belsario.instance = null;
        Belsario.getInstance().initialize("belsario-example-app", adapter, null);
    }

    @Test
    public void sessionStateFollowsTheSenders() throws Exception {
        Belsario belsario = ScreenHost.start("belsario-example-app", adapter, null);
        assertTrue(ScreenHost.await(() -> belsario.sdkCore.getScreenController().isInitialized()));
        SenderInfo phone = ScreenHost.sender("phone");
        SenderInfo tablet = ScreenHost.sender("tablet");
        assertEquals(ScreenSessionState.NO_SESSION, belsario.getScreenSessionState());

        ScreenHost.connect(phone);
        ScreenHost.connect(tablet);
        assertEquals(ScreenSessionState.SENDERS_CONNECTED, belsario.getScreenSessionState());
        ScreenHost.disconnect(phone);
        // One sender still connected keeps the session, and the tablet's earlier connect sent no
        // second "active".
        assertEquals(ScreenSessionState.SENDERS_CONNECTED, belsario.getScreenSessionState());
        ScreenHost.disconnect(tablet);

        assertEquals(ScreenSessionState.NO_SESSION, belsario.getScreenSessionState());
        // Only the first connect and the last disconnect reach the adapter.
        assertEquals(Arrays.asList("active", "inactive"), calls);
    }
}
