/*
 * The transport contract for sync messages. connect reports its outcome through
 * IChannelStatusCallback, addReceiver registers who gets incoming SyncMessage objects, and send
 * reports delivery through an ICommandCallback of Boolean.
 */
package tv.belsario.sync;

import androidx.annotation.Nullable;

import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * A channel between this screen and its senders.
 */
public interface IChannelProvider {

    /**
     * Identifies the channel; CastSyncChannel uses it as its Cast message namespace.
     */
    String getChannelID();

    void connect(IChannelStatusCallback callback);

    void addReceiver(IChannelReceiver receiver);

    void send(SyncMessage message, ICommandCallback<Boolean> callback);

    interface IChannelStatusCallback {
        void onConnectionSuccess();

        void onConnectionFailure(@Nullable BelsarioError error);

        void onDisconnection(@Nullable BelsarioError error);
    }

    /**
     * Takes each message that arrives on the channel.
     */
    interface IChannelReceiver {
        void onReceive(SyncMessage message);
    }
}
