/*
 * Adds no behavior of its own: calls reach nextClient through BaseSyncReceiverClient, and the
 * constructor links it as nextClient's outer client.
 */
package receiver;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sync.ClientConfig;

/**
 * A link of the sync client chain: it passes calls inward and messages outward unchanged.
 */
public class ChannelExtension extends BaseSyncReceiverClient {

    public ChannelExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
        super(context, clientConfig);
    }
}
