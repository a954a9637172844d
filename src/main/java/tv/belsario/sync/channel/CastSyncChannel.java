/*
 * Implements the sync channel on the Cast receiver's message API. connect registers a listener for
 * the channel's namespace that routes each incoming text to onText. onText parses the text as a
 * SyncMessageEvent and hands it to every registered receiver. send serializes a message with
 * toJSON and sends it. Both connect and send fail through their callbacks when
 * CastReceiverContext.getInstance returns null, so they only work once the receiver context
 * exists.
 */
package tv.belsario.sync.channel;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.tv.CastReceiverContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageEvent;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * The sync channel over the Cast receiver's custom messages: the channel id is the message
 * namespace. Senders' texts arrive as events; messages go to all senders as JSON text.
 */
public class CastSyncChannel implements IChannelProvider {

    public static final String LOG_TAG = "VZBSDK_CastSyncChannel";

    public final String channelId;
    /**
     * Copy-on-write, so onText can iterate while addReceiver adds from another thread without a
     * ConcurrentModificationException. Each add copies the whole list, which suits rare adds and
     * frequent reads.
     */
    public final List<IChannelReceiver> receivers = new CopyOnWriteArrayList<>();

    public CastSyncChannel(@NonNull String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getChannelID() {
        return channelId;
    }

    @Override
    public void connect(IChannelStatusCallback callback) {
        CastReceiverContext castContext = CastReceiverContext.getInstance();
        if (castContext == null) {
            callback.onConnectionFailure(new BelsarioError("Cast receiver is not started"));
            return;
        }
        // The lambda ignores its namespace argument because the listener is registered for
        // channelId alone.
        castContext.setMessageReceivedListener(channelId, (namespace, senderId, message) -> onText(senderId, message));
        Logger.v(LOG_TAG, "Listening on " + channelId);
        // Success means only that the listener is registered; no exchange with senders happens
        // here.
        callback.onConnectionSuccess();
    }

    public void onText(String senderId, String message) {
        Logger.v(LOG_TAG, "Received from " + senderId + ": " + message);
        // Every incoming text becomes an event whatever it claims to be. fromJSON overwrites the
        // default "event" type with the text's own type when it has one.
        SyncMessageEvent event = new SyncMessageEvent();
        try {
            event.fromJSON(new JSONObject(message));
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Dropping a message that is not JSON: " + message, e);
            return;
        }
        // Receivers run in registration order on whatever thread invoked the Cast listener.
        for (IChannelReceiver receiver : receivers) {
            receiver.onReceive(event);
        }
    }

    /**
     * A receiver added again still gets each message once.
     */
    @Override
    public void addReceiver(IChannelReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    @Override
    public void send(SyncMessage message, ICommandCallback<Boolean> callback) {
        CastReceiverContext castContext = CastReceiverContext.getInstance();
        if (castContext == null) {
            callback.onFailure(new BelsarioError("Cast receiver is not started"));
            return;
        }
        String text;
        try {
            // Serializing first means a message that cannot be written fails through the callback
            // and nothing is sent.
            text = message.toJSON().toString();
        } catch (JSONException e) {
            callback.onFailure(new BelsarioError("Cannot write " + message.getName(), e));
            return;
        }
        // Runnable::run makes the completion listener run directly on the thread that completes
        // the task, without handing it to another executor.
        castContext.sendMessage(channelId, null, text).addOnCompleteListener(Runnable::run, task -> {
            if (task.isSuccessful()) {
                // Success is always reported as true; this code never passes false.
                callback.onSuccess(true);
            } else {
                callback.onFailure(new BelsarioError("Failed to send " + message.getName(), task.getException()));
            }
        });
    }
}
