/*
 * Checks the event manager's sendEvent. With an initialized SDK, an event goes out on the
 * namespace as an "event" JSON message carrying its name and data. With a controller supplier that
 * returns null, nothing is sent.
 */
package tv.belsario.screen.api.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.screen.ScreenHost;

import com.google.android.gms.cast.tv.CastReceiverContext;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;

@RunWith(RobolectricTestRunner.class)
public class BelsarioEventManagerTest {

    @Test
    public void sendEventReachesTheSenders() throws Exception {
        Belsario belsario = ScreenHost.start("belsario-example-app", new BelsarioAppAdapter(), null);
        assertTrue(ScreenHost.await(() -> belsario.sdkCore.getScreenController().isInitialized()));

        // Idles the main looper so any send posted there has run before the sent list is read.
        belsario.getEventManager().sendEvent("like", new JSONObject().put("rating", 5));
        shadowOf(Looper.getMainLooper()).idle();

        List<CastReceiverContext.SentMessage> sent = CastReceiverContext.getInstance().getSentMessages();
        // Only the most recent message is checked, whatever was sent before it.
        CastReceiverContext.SentMessage last = sent.get(sent.size() - 1);
        assertEquals(ScreenHost.NS, last.namespace);
        // The sender id is null, so the message is addressed to no single sender.
        assertNull(last.senderId);
        JSONObject message = new JSONObject(last.message);
        assertEquals("event", message.getString("type"));
        assertEquals("like", message.getString("name"));
        assertEquals(5, message.getJSONObject("data").getInt("rating"));
    }

    @Test
    public void sendEventWithoutControllerSendsNothing() {
        CastReceiverContext.initInstance(RuntimeEnvironment.getApplication());

        // A supplier returning null stands for the case with no screen controller.
        new BelsarioEventManager(() -> null).sendEvent("like", new JSONObject());

        assertTrue(CastReceiverContext.getInstance().getSentMessages().isEmpty());
    }
}
