/*
 * Wraps the caller's ConnectionListener so that every connection callback is passed on unchanged.
 * Sender connect and disconnect events also maintain a concurrent map from sender id to user
 * agent. The map's size drives presence: onSendersActive is raised when a connect leaves exactly
 * one entry, and onSendersInactive when a disconnect leaves none. These come in addition to any
 * such calls forwarded from the base client.
 */
package presence;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.sync.ClientConfig;
import listener.ConnectionListener;
import receiver.BaseSyncReceiverClient;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class PresenceExtension extends BaseSyncReceiverClient {

  public static final String LOG_TAG = "VZBSDK_PresenceExtension";

  // connected senders, keyed by sender id, holding the sender's user agent
  public ConcurrentHashMap<String, String> senders;

  public PresenceExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
    super(context, clientConfig);

    senders = new ConcurrentHashMap<String, String>();
  }

  @Override
  public void connect(SyncChannelConfig syncChannelConfig, String friendlyName, boolean isInitialConnect, ConnectionListener connectionListener) {

    // The wrapper is what the base client calls, and in every handler the caller's listener hears
    // the event before the map is touched.
    super.connect(syncChannelConfig, friendlyName, isInitialConnect, new ConnectionListener() {
      @Override
      public void onConnectionSuccess() {
        connectionListener.onConnectionSuccess();
      }

      @Override
      public void onConnectionFailure(BelsarioError error) {
        connectionListener.onConnectionFailure(error);
      }

      @Override
      public void onDisconnection(BelsarioError error) {
        connectionListener.onDisconnection(error);
      }

      @Override
      public void onSenderConnected(JSONObject senderInfo) {
        connectionListener.onSenderConnected(senderInfo);
        try {
          Logger.v(LOG_TAG, "Adding sender " + senderInfo);
          // Both keys are read before put, so a missing senderId or userAgent throws JSONException
          // and nothing is stored. A repeated senderId replaces its entry without growing the map,
          // so if it was the only sender the size stays 1 and onSendersActive fires again.
          senders.put(senderInfo.getString("senderId"), senderInfo.getString("userAgent"));
          Logger.v(LOG_TAG, "Available senders " + senders.size());
          if(senders.size() == 1) {
            // first sender connected
            connectionListener.onSendersActive();
          } else {
            Logger.v(LOG_TAG, "Do not call onSendersActive as the available senders are " + senders.size());
          }
        } catch (JSONException e) {
          Logger.e(LOG_TAG, "Failed to add sender to the connected list ", e);
        }
      }

      @Override
      public void onSendersActive() {
        connectionListener.onSendersActive();
      }

      @Override
      public void onSenderDisconnected(JSONObject senderInfo) {

        connectionListener.onSenderDisconnected(senderInfo);

        try {
          Logger.v(LOG_TAG, "Removing sender " + senderInfo);
          senders.remove(senderInfo.getString("senderId"));
        } catch (JSONException e) {
          Logger.e(LOG_TAG, "Failed to remove sender from the connected list ", e);
        } finally {
          Logger.v(LOG_TAG, "Available senders " + senders.size());
          // This runs in finally, so the size is checked even when senderId can't be read; an
          // already empty map then reports onSendersInactive again.
          if(senders.size() == 0) {
            connectionListener.onSendersInactive();
          }
        }
      }

      @Override
      public void onSendersInactive() {
        connectionListener.onSendersInactive();
      }
    });
  }
}
