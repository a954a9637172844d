/*
 * All behaviour comes from BaseSyncReceiverClient, built from the context and the client this link
 * wraps.
 */
package channel;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sync.ClientConfig;
import receiver.BaseSyncReceiverClient;

/**
 * A link of the sync client chain around the core client: it passes calls inward and messages outward unchanged.
 */
public class SyncChannelExtension extends BaseSyncReceiverClient {

    public SyncChannelExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
        super(context, clientConfig);
    }
}
