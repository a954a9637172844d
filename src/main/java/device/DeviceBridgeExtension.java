/*
 * Adds no behavior of its own: every call reaches nextClient through BaseSyncReceiverClient, and
 * the constructor links this client as nextClient's outer client.
 */
package device;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sync.ClientConfig;
import receiver.BaseSyncReceiverClient;

/**
 * A link of the sync client chain: it passes calls inward and messages outward unchanged.
 */
public class DeviceBridgeExtension extends BaseSyncReceiverClient {

    public DeviceBridgeExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
        super(context, clientConfig);
    }
}
