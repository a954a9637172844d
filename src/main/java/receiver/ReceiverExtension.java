/*
 * Delivers sender-initiated events to the app. onReceive hands a start message's video info and
 * position to the app adapter's onStart. It turns a SyncMessageEvent into a CustomEvent for
 * onEvent, using the app adapter held by the inner clients.
 */
package receiver;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sync.ClientConfig;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.sync.message.StartMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageEvent;
import tv.belsario.utils.Logger;

/**
 * Gives start messages and the senders' custom events to the app adapter, then passes every
 * message on outward.
 */
public class ReceiverExtension extends BaseSyncReceiverClient {

    public static final String LOG_TAG = "VZBSDK_ReceiverExtension";

    public ReceiverExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
        super(context, clientConfig);
    }

    @Override
    public void onReceive(SyncMessage msg) {
        if (msg instanceof StartMessage || msg instanceof SyncMessageEvent) {
            IAppAdapter appAdapter = getAppAdapter();
            // Without an app adapter the event is lost with a warning, but the message still
            // reaches super.onReceive.
            if (appAdapter == null) {
                Logger.w(LOG_TAG, "No app adapter for " + msg);
            } else if (msg instanceof StartMessage) {
                StartMessage startMessage = (StartMessage) msg;
                appAdapter.onStart(startMessage.getVideoInfo(), startMessage.getPosition());
            } else {
                // A fresh CustomEvent is built for each message and filled from the event, so
                // calls never share one.
                CustomEvent customEvent = new CustomEvent();
                customEvent.fromSyncMessageEvent((SyncMessageEvent) msg);
                appAdapter.onEvent(customEvent);
            }
        }
        super.onReceive(msg);
    }
}
