/*
 * A fixed holder built by ConfigManager.getSyncChannelConfig from the config's syncChannelId;
 * toString shows the id for logs.
 */
package tv.belsario.config.api;

/**
 * The sync channel named by the app's config: its id is the Cast message namespace.
 */
public class SyncChannelConfig {

    public final String channelId;

    public SyncChannelConfig(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public String toString() {
        return "SyncChannelConfig{channelId=" + channelId + "}";
    }
}
