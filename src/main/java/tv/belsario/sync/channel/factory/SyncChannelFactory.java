/*
 * The single entry point that turns a channel config into a channel provider. It always yields a
 * CastSyncChannel, while callers see only IChannelProvider.
 */
package tv.belsario.sync.channel.factory;

import androidx.annotation.NonNull;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.CastSyncChannel;

public class SyncChannelFactory {

    /**
     * A channel over the Cast receiver's custom messages, on the namespace of the config's
     * channel id.
     */
    public static IChannelProvider create(@NonNull SyncChannelConfig channelConfig) {
        return new CastSyncChannel(channelConfig.getChannelId());
    }
}
