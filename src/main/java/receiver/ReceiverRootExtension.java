/*
 * Because each constructor needs its inner client already built, this outermost link is created
 * last, around the finished chain.
 */
package receiver;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sync.ClientConfig;

/**
 * The facade of the sync client chain: the app's calls enter here; it passes them inward unchanged.
 */
public class ReceiverRootExtension extends BaseSyncReceiverClient {

    public ReceiverRootExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
        super(context, clientConfig);
    }
}
