/*
 * Drives the receiver extension through the Cast fakes set up by ChainTestBase. A Cast load must
 * start the matching video in the app and mirror it into the MediaManager. A sender's event
 * message on NS must reach the app, with the sender details taken from the message header.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.cast.tv.media.MediaManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import app.sync.ChainTestBase;
import tv.belsario.metrics.MetricsProperties.Key;
import tv.belsario.screen.api.messages.SenderInfo;

public class ReceiverExtensionTest extends ChainTestBase {

    @Test
    public void castLoadStartsTheConvertedVideo() throws Exception {
        // Loading g1 at 5000 ms must give the app one onStart with that GUID and start time, and a
        // VideoInfo carrying the title and URL built for g1.
        assertTrue(load("g1", 5000).isSuccessful());
        assertEquals(List.of("onStart g1 5000"), calls);
        assertEquals("Title g1", started.getTitle());
        assertEquals("http://v/g1", started.getVideoURL());
        MediaManager mediaManager = cast.getMediaManager();
        assertEquals("http://v/g1", mediaManager.getMediaInfo().getContentId());
        assertEquals(5000, mediaManager.getCurrentTime());
        // Exactly one media status broadcast follows the load.
        assertEquals(1, mediaManager.getBroadcastCount());
    }

    @Test
    public void senderEventReachesTheApp() throws Exception {
        // Each ssInfo key is a metrics Key name and fills one SenderInfo field, checked in the
        // order name, device id, device type, network session id.
        JSONObject ssInfo = new JSONObject().put(Key.REMOTE_FRIENDLY_NAME.toString(), "Phone")
                .put(Key.REMOTE_DEVICE_ID.toString(), "d1").put(Key.REMOTE_DEVICE_TYPE.toString(), "ios")
                .put(Key.REMOTE_NETWORK_SESSION_ID.toString(), "n1");
        String text = new JSONObject().put("type", "event").put("name", "like")
                .put("data", new JSONObject().put("n", 1)).put("header", new JSONObject().put("ssInfo", ssInfo)).toString();
        // Calls the listener registered for NS directly, as if sender "s1" had sent the text.
        cast.getMessageReceivedListener(NS).onMessageReceived(NS, "s1", text);
        assertEquals("like", event.getEventType());
        assertEquals(1, event.getEventData().getInt("n"));
        SenderInfo sender = event.getSenderInfo();
        assertEquals(List.of("Phone", "d1", "ios", "n1"), List.of(sender.getFriendlyName(), sender.getDeviceId(),
                sender.getDeviceType(), sender.getNetworkSessionId()));
    }
}
