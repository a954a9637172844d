/*
 * Turns Cast receiver sender events into JSON objects and passes them to a ConnectionListener.
 * Connect events carry sender id and user agent, plus credentials type and credentials when the
 * launch request has them. Disconnect events add the disconnect reason. On connect the JSON is
 * built only when a listener is set. On disconnect the JSON is built first and the listener is
 * checked afterwards. A JSONException is logged, and whatever keys were already added are still
 * passed on. Stopping the application is only logged.
 */
package app.cast.callbacks;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.android.gms.cast.CredentialsData;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.SenderDisconnectedEventInfo;
import com.google.android.gms.cast.tv.SenderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import listener.ConnectionListener;
import tv.belsario.utils.Logger;

@SuppressLint("LongLogTag")
public class SenderEventCallback extends CastReceiverContext.EventCallback {

    public static final String LOG_TAG = "VZBSDK_ATVEventCallbackImpl";

    /**
     * May be null; each event handler checks it before calling and logs a warning instead.
     */
    public final ConnectionListener connectionCallback;

    public SenderEventCallback(ConnectionListener connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    // EventCallback methods

    @Override
    public void onSenderConnected(SenderInfo senderInfo) {
        Log.i(LOG_TAG, "onSenderConnected " + senderInfo.getSenderId());
        if (connectionCallback != null) {
            JSONObject senderData = new JSONObject();
            try {
                senderData.put("senderId", senderInfo.getSenderId());
                senderData.put("userAgent", senderInfo.getUserAgent());

                // When the launch request has no credentials data, the two credential keys are
                // simply left out of the object.
                CredentialsData credentialsData =
                        senderInfo.getCastLaunchRequest().getCredentialsData();

                if (credentialsData != null) {
                    senderData.put("credentialsType", credentialsData.getCredentialsType());
                    senderData.put("credentials", credentialsData.getCredentials());
                }

                // Credentials are kept out of the log
                Log.v(LOG_TAG, "SenderInfo senderId " + senderInfo.getSenderId()
                        + " userAgent " + senderInfo.getUserAgent());
            } catch (JSONException jsonException) {
                // The partly filled object is still delivered below, so the listener must cope
                // with missing keys.
                Logger.e(LOG_TAG, "JSONException occurred while creating Sender data " +
                        "after Sender connected", jsonException);
            }

            connectionCallback.onSenderConnected(senderData);
        } else {
            Log.w(LOG_TAG, "SenderConnectionCallback is null");
        }
    }

    @Override
    public void onSenderDisconnected(
            SenderDisconnectedEventInfo senderDisconnectedEventInfo) {
        Log.i(LOG_TAG, "onSenderDisconnected " + senderDisconnectedEventInfo.getSenderInfo().getSenderId());
        // Built even when no listener is set, unlike the connect path, and discarded in that case.
        JSONObject senderData = new JSONObject();
        try {
            SenderInfo senderInfo = senderDisconnectedEventInfo.getSenderInfo();
            senderData.put("senderId", senderInfo.getSenderId());
            senderData.put("userAgent", senderInfo.getUserAgent());

            CredentialsData credentialsData =
                    senderInfo.getCastLaunchRequest().getCredentialsData();
            if (credentialsData != null) {
                senderData.put("credentialsType", credentialsData.getCredentialsType());
                senderData.put("credentials", credentialsData.getCredentials());
            }
            // Only the disconnect object carries this key, which lets the listener tell the two
            // payloads apart.
            senderData.put("disconnectionReason",
                    senderDisconnectedEventInfo.getDisconnectReason());
            // Credentials are kept out of the log
            Log.v(LOG_TAG, "SenderInfo senderId " + senderInfo.getSenderId()
                    + " userAgent " + senderInfo.getUserAgent()
                    + " disconnectionReason " + senderDisconnectedEventInfo.getDisconnectReason());
        } catch (JSONException jsonException) {
            Logger.e(LOG_TAG, "JSONException occurred while creating Sender data " +
                    "after Sender disconnected", jsonException);
        }
        if (connectionCallback != null) {
            // Receives the same key layout as onSenderConnected plus disconnectionReason.
            connectionCallback.onSenderDisconnected(senderData);
        } else {
            Logger.w(LOG_TAG, "SenderConnectionCallback is null");
        }
    }


    @Override
    public void onStopApplication() {
        Log.i(LOG_TAG, "onStopApplication");
    }

}
