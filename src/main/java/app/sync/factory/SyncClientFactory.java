package app.sync.factory;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.utils.Logger;

import app.sync.client.AtvSyncClient;
import cast.session.ProxyMediaSessionExtension;
import presence.PresenceExtension;
import app.sync.ClientConfig;
import receiver.BaseSyncReceiverClient;
import device.DeviceBridgeExtension;
import device.DeviceExtension;
import command.CommandExtension;
import channel.SyncChannelExtension;
import video.StartVideoExtension;
import video.VideoStatusMonitorExtension;
import receiver.ChannelExtension;
import receiver.ReceiverExtension;
import receiver.ReceiverRootExtension;

/**
 * Factory for creating sync clients
 */
public class SyncClientFactory {

    public final static String TAG = "VZBSDK_SyncClientFactory";

    /**
     * SHORT is 6 s; the other two work out to 120,000 ms and 300,000 ms.
     */
    public static final int SHORT_TIMEOUT_MS = 6000;
    public static final int MEDIUM_TIMEOUT_MS = 2 * 60 * 1000; // 2 minutes
    public static final int LONG_TIMEOUT_MS = 5 * 60 * 1000; // 5 minutes

    /**
     * SOURCE retention drops this annotation at compile time, and it has no members, so callers
     * can still pass any string.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientType {
    }

    /**
     * Returns ATV client with pre-configured extensions.
     */
    public static ClientConfig createSyncClient(Context context) {
        // Create receiver client
        ClientConfig coreClient = new AtvSyncClient(context);

        // Add functionality to client via client extensions
        ClientConfig client = wrapWithExtensions(context, coreClient);

        Logger.v(TAG, "Created atv sync client with extensions ");
        // Log every extension in the chain, down to the core client
        ClientConfig extensionClient = client;
        // Follows nextClient from the outermost extension inward and stops at the first client
        // that is not a BaseSyncReceiverClient. That client is the core client, which is logged
        // after the loop.
        while (extensionClient instanceof BaseSyncReceiverClient) {
            Logger.v(TAG, "Extension " + extensionClient.getClass().getSimpleName());
            extensionClient = ((BaseSyncReceiverClient)extensionClient).nextClient;
        }
        Logger.v(TAG, "Extension " + extensionClient.getClass().getSimpleName());

        return client;
    }


    // Wraps a sync client with extensions, each wrapping the previous one
    public static ClientConfig wrapWithExtensions(@NonNull Context context, @NonNull ClientConfig client) {
        // Like building a Russian Doll. Latest wrapper becomes the facade of the combined client.
        ClientConfig extendedClient = client;
        // SyncChannelExtension wraps the core client directly. ReceiverRootExtension is added
        // last, so it is the client that is returned. Changing this order changes the nesting.
        extendedClient = new SyncChannelExtension(context, extendedClient);
        extendedClient = new PresenceExtension(context, extendedClient);

        extendedClient = new ChannelExtension(context, extendedClient);
        extendedClient = new ProxyMediaSessionExtension(context, extendedClient);
        extendedClient = new VideoStatusMonitorExtension(context, extendedClient);
        extendedClient = new StartVideoExtension(context, extendedClient);
        extendedClient = new DeviceExtension(context, extendedClient);
        extendedClient = new DeviceBridgeExtension(context, extendedClient);
        extendedClient = new CommandExtension(context, extendedClient);
        extendedClient = new ReceiverExtension(context, extendedClient);
        extendedClient = new ReceiverRootExtension(context, extendedClient);

        return extendedClient;
    }

    /**
     * Returns a ClientConfig for the requested client type, or null if the type is not supported.
     */
    public ClientConfig createSyncClientForPlatform(@NonNull Context context, @NonNull @ClientType String requestedClientType) {
        ClientConfig client = null;
        // The match is exact and case-sensitive. Any other type returns null, so callers must
        // check for null.
        if (requestedClientType.equals("android_tv")) {
            client = createSyncClient(context);
        }

        return client;
    }
}
