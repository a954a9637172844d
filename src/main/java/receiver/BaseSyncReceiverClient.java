/*
 * Links sync clients into a chain. Each extension wraps an inner ClientConfig and, in its
 * constructor, registers itself as that client's outerClient. App-facing calls and onMessage are
 * forwarded to nextClient unchanged, so adapters and video info live in the innermost client and
 * every link reads the same values. Subclasses override onReceive to act on messages and then call
 * super.
 */
package receiver;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sync.ClientConfig;
import listener.ConnectionListener;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.screen.api.adapter.IPlayerAdapter;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.ICommandCallback;

/**
 * An extension of a sync client: it wraps nextClient, passes the app's calls inward to it and
 * receives the messages that nextClient emits.
 */
public class BaseSyncReceiverClient extends ClientConfig {

    /**
     * Final, so a link's inner client never changes after construction.
     */
    public final ClientConfig nextClient;

    public BaseSyncReceiverClient(@NonNull Context context, @NonNull ClientConfig nextClient) {
        super(context);
        this.nextClient = nextClient;
        // The back-link is overwritten, so wrapping one client in two extensions leaves only the
        // last one linked to it.
        nextClient.outerClient = this;
    }

    @Override
    public void connect(SyncChannelConfig channelConfig, String friendlyName, boolean isInitialConnect, ConnectionListener connectionListener) {
        nextClient.connect(channelConfig, friendlyName, isInitialConnect, connectionListener);
    }

    @Override
    public void setAppAdapter(IAppAdapter appAdapter) {
        nextClient.setAppAdapter(appAdapter);
    }

    @Override
    public IAppAdapter getAppAdapter() {
        return nextClient.getAppAdapter();
    }

    @Override
    public void setPlayerAdapter(VideoInfo videoInfo, IPlayerAdapter playerAdapter) {
        nextClient.setPlayerAdapter(videoInfo, playerAdapter);
    }

    @Override
    public void resetPlayerAdapter(boolean clearVideo) {
        nextClient.resetPlayerAdapter(clearVideo);
    }

    @Override
    public IPlayerAdapter getPlayerAdapter() {
        return nextClient.getPlayerAdapter();
    }

    @Override
    public VideoInfo getVideoInfo() {
        return nextClient.getVideoInfo();
    }

    @Override
    public boolean isVideoPlaying() {
        return nextClient.isVideoPlaying();
    }

    @Override
    public void onMessage(SyncMessage msg, ICommandCallback<Boolean> callback) {
        nextClient.onMessage(msg, callback);
    }
}
