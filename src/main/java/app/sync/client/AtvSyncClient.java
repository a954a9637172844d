/*
 * Connects the Android TV client: each connect call installs Cast receiver callbacks and then
 * connects a sync channel, relaying channel status to the caller's ConnectionListener. The event
 * callback is bound to that listener, while the media load and command callbacks are bound to this
 * client. The sync channel is inherited state that is created once and reused, and this client is
 * added to it as a receiver on every connect request.
 */
package app.sync.client;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.media.MediaManager;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.factory.SyncChannelFactory;
import tv.belsario.utils.BelsarioError;

import app.cast.callbacks.MediaCommandCallbackImpl;
import app.cast.callbacks.MediaLoadCallbackImpl;
import app.cast.callbacks.SenderEventCallback;
import listener.ConnectionListener;
import app.sync.ClientConfig;

/**
 * Core Android TV sync client.
 */
public class AtvSyncClient extends ClientConfig {

    public static final String TAG = "VZBSDK_ATVSyncClient";

    public SenderEventCallback eventCallback;
    public MediaLoadCallbackImpl mediaLoadCallback;
    public MediaCommandCallbackImpl mediaCommandCallback;

    public AtvSyncClient(Context context) {
        super(context);
    }


    @Override
    public void connect(@NonNull SyncChannelConfig channelConfig, @NonNull String friendlyName, boolean isInitialConnect, ConnectionListener connectionListener) {
        Log.v(TAG, "connect");
        // Each call creates fresh callback instances, and the MediaManager setters take the new
        // load and command callbacks in place of earlier ones.
        registerCallbacks(connectionListener);

        // now connect sync channel
        connectChannel(channelConfig, connectionListener);
    }

    public final void registerCallbacks(ConnectionListener connectionListener) {
        // Create instance of SenderEventCallback
        eventCallback = new SenderEventCallback(connectionListener);

        // Register event callback with the manager
        CastReceiverContext.getInstance().registerEventCallback(eventCallback);

        // Register media load command callback with MediaManager
        mediaLoadCallback = new MediaLoadCallbackImpl(this);
        MediaManager mediaManager = CastReceiverContext.getInstance().getMediaManager();
        mediaManager.setMediaLoadCommandCallback(mediaLoadCallback);

        // Register media commands callback with MediaManager
        mediaCommandCallback = new MediaCommandCallbackImpl(this);
        mediaManager.setMediaCommandCallback(mediaCommandCallback);
    }

    public final void connectChannel(@NonNull SyncChannelConfig channelConfig, ConnectionListener connectionListener) {
        // The channel is built only on the first call; later calls reuse it and ignore the
        // channelConfig passed in.
        if (null == syncChannel) {
            syncChannel = SyncChannelFactory.create(channelConfig);
            Log.v(TAG, "created sync channel with id " + syncChannel.getChannelID());
        }
        // Status is relayed one-to-one to the listener, so connectionListener must be non-null or
        // these callbacks would throw.
        syncChannel.connect(new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                connectionListener.onConnectionSuccess();
            }

            @Override
            public void onConnectionFailure(@Nullable BelsarioError error) {
                connectionListener.onConnectionFailure(error);
            }

            @Override
            public void onDisconnection(@Nullable BelsarioError error) {
                connectionListener.onDisconnection(error);
            }
        });
        syncChannel.addReceiver(this);
    }
}
