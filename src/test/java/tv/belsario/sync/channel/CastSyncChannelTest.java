/*
 * Connects a sync channel built by SyncChannelFactory for namespace "urn:x-cast:t" and records
 * both the connection callbacks and the names of received messages in calls. Without a Cast
 * receiver context, connect reports failure. With one, it succeeds, a receiver added twice is
 * called once per message, and text that is not JSON reaches no receiver.
 */
package tv.belsario.sync.channel;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.cast.tv.CastReceiverContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.factory.SyncChannelFactory;
import tv.belsario.utils.BelsarioError;

@RunWith(RobolectricTestRunner.class)
public class CastSyncChannelTest {

    public final List<String> calls = new ArrayList<>();

    /**
     * Each callback records its outcome as one word, so a test can check both which outcome
     * happened and how many times.
     */
    public IChannelProvider connect() {
        IChannelProvider channel = SyncChannelFactory.create(new SyncChannelConfig("urn:x-cast:t"));
        channel.connect(new IChannelProvider.IChannelStatusCallback() {
            public void onConnectionSuccess() { calls.add("connected"); }
            public void onConnectionFailure(BelsarioError error) { calls.add("failed"); }
            public void onDisconnection(BelsarioError error) { calls.add("disconnected"); }
        });
        return channel;
    }

    @Test
    public void connectFailsWithoutTheCastReceiver() {
        // Removes the context so the channel has no Cast receiver to connect to.
        CastReceiverContext.clearInstance();
        connect();
        assertEquals(List.of("failed"), calls);
    }

    @Test
    public void receiverAddedTwiceGetsEachTextOnceAndNonJsonIsDropped() {
        CastReceiverContext.initInstance(RuntimeEnvironment.getApplication());
        IChannelProvider channel = connect();
        IChannelProvider.IChannelReceiver receiver = message -> calls.add(message.getName());
        channel.addReceiver(receiver);
        channel.addReceiver(receiver);
        // The listener connect registered for the namespace; messages are handed to it directly.
        CastReceiverContext.MessageReceivedListener listener = CastReceiverContext.getInstance().getMessageReceivedListener("urn:x-cast:t");
        listener.onMessageReceived("urn:x-cast:t", "s1", "not json");
        listener.onMessageReceived("urn:x-cast:t", "s1", "{\"type\":\"event\",\"name\":\"like\"}");
        // "connected" and "like" once each: the second addReceiver added no duplicate, and "not
        // json" produced no call.
        assertEquals(List.of("connected", "like"), calls);
    }
}
