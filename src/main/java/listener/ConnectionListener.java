/*
 * Is handed to ClientConfig.connect, which each chain link forwards inward unchanged. Failure and
 * disconnection carry a BelsarioError, and the sender callbacks carry the sender's details as
 * JSON.
 */
package listener;

import org.json.JSONObject;

import tv.belsario.utils.BelsarioError;

/**
 * Hears the sync channel's connection and the senders' presence. The sender and JSON callbacks do
 * nothing unless a listener overrides them.
 */
public interface ConnectionListener {

    void onConnectionSuccess();

    void onConnectionFailure(BelsarioError error);

    void onDisconnection(BelsarioError error);

    void onSendersActive();

    void onSendersInactive();

    default void onSenderConnected(JSONObject senderInfo) {
    }

    default void onSenderDisconnected(JSONObject senderInfo) {
    }

    default void onJsonMessage(JSONObject message) {
    }

    default void onJsonEvent(JSONObject event) {
    }
}
