/*
 * Checks the exact chain SyncClientFactory builds for "android_tv", root first. It walks the
 * nextClient links from the client that ChainTestBase connected, then checks that another platform
 * type gets no client at all.
 */
package app.sync.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.sync.ChainTestBase;
import app.sync.ClientConfig;
import app.sync.client.AtvSyncClient;
import cast.session.ProxyMediaSessionExtension;
import channel.SyncChannelExtension;
import command.CommandExtension;
import device.DeviceBridgeExtension;
import device.DeviceExtension;
import presence.PresenceExtension;
import receiver.BaseSyncReceiverClient;
import receiver.ChannelExtension;
import receiver.ReceiverExtension;
import receiver.ReceiverRootExtension;
import video.StartVideoExtension;
import video.VideoStatusMonitorExtension;

public class SyncClientFactoryTest extends ChainTestBase {

    @Test
    public void androidTvGivesTheChainAnyOtherTypeNull() {
        List<Class<?>> chain = new ArrayList<>();
        // The walk ends at the first link that is not a BaseSyncReceiverClient, or at one whose
        // nextClient is null. A matching list therefore also proves that the eleven links before
        // AtvSyncClient are joined in exactly that order.
        for (ClientConfig c = client; c != null; c = c instanceof BaseSyncReceiverClient ? ((BaseSyncReceiverClient) c).nextClient : null) {
            chain.add(c.getClass());
        }
        assertEquals(List.of(ReceiverRootExtension.class, ReceiverExtension.class, CommandExtension.class,
                DeviceBridgeExtension.class, DeviceExtension.class, StartVideoExtension.class,
                VideoStatusMonitorExtension.class, ProxyMediaSessionExtension.class, ChannelExtension.class,
                PresenceExtension.class, SyncChannelExtension.class, AtvSyncClient.class), chain);
        assertNull(new SyncClientFactory().createSyncClientForPlatform(app, "fire_tv"));
    }
}
