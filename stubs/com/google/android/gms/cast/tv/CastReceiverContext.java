// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.tv.media.MediaManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The receiver of the TV. The host (a test or the example) starts it with initInstance, then acts
 * as the senders through what the project registered: getEventCallbacks(), the media manager's
 * getMediaLoadCommandCallback()/getMediaCommandCallback(), and getMessageReceivedListener(ns).
 * Messages the project sends are recorded in getSentMessages().
 */
public class CastReceiverContext {
    private static CastReceiverContext instance;

    public final Context context;
    private final MediaManager mediaManager = new MediaManager();
    private final List<EventCallback> eventCallbacks = new ArrayList<>();
    private final Map<String, MessageReceivedListener> messageListeners = new HashMap<>();
    private final List<SentMessage> sentMessages = new ArrayList<>();

    private CastReceiverContext(Context context) {
        this.context = context;
    }

    /** Starts a new receiver; each call replaces the last one, so every run starts clean. */
    public static void initInstance(Context context) {
        instance = new CastReceiverContext(context);
    }

    /** Null before initInstance (and after clearInstance). */
    public static CastReceiverContext getInstance() {
        return instance;
    }

    /** Host side: the receiver is gone again, as before initInstance. */
    public static void clearInstance() {
        instance = null;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public void registerEventCallback(EventCallback eventCallback) {
        eventCallbacks.add(eventCallback);
    }

    public void setMessageReceivedListener(String namespace, MessageReceivedListener listener) {
        messageListeners.put(namespace, listener);
    }

    public void removeMessageReceivedListener(String namespace) {
        messageListeners.remove(namespace);
    }

    /** Records the message; a null senderId means all connected senders. */
    public Task<Void> sendMessage(String namespace, @Nullable String senderId, String message) {
        // Nothing reaches any sender and the returned task has already succeeded, whereas the Cast
        // library delivers the message to the connected senders.
        sentMessages.add(new SentMessage(namespace, senderId, message));
        return Tasks.forResult(null);
    }

    /** Host side: the event callbacks in the order they were registered. */
    public List<EventCallback> getEventCallbacks() {
        return eventCallbacks;
    }

    /** Host side: the listener set for the namespace, or null. */
    public MessageReceivedListener getMessageReceivedListener(String namespace) {
        return messageListeners.get(namespace);
    }

    /** Host side: every message sent, oldest first. */
    public List<SentMessage> getSentMessages() {
        return sentMessages;
    }

    public static final class SentMessage {
        public final String namespace;
        @Nullable
        public final String senderId;
        public final String message;

        public SentMessage(String namespace, @Nullable String senderId, String message) {
            this.namespace = namespace;
            this.senderId = senderId;
            this.message = message;
        }
    }

    /** Sender events; each method does nothing unless the app overrides it. */
    public abstract static class EventCallback {
        public void onSenderConnected(SenderInfo senderInfo) {
        }

        public void onSenderDisconnected(SenderDisconnectedEventInfo senderDisconnectedEventInfo) {
        }

        public void onStopApplication() {
        }
    }

    public interface MessageReceivedListener {
        void onMessageReceived(String namespace, @Nullable String senderId, String message);
    }
}
