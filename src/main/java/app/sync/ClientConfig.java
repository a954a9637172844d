/*
 * Base of a chain of sync clients. Each one holds the channel, the client that wraps it, and the
 * current video with its player and app adapters. A received message is processed by this client
 * and then handed to outerClient, and so on out to the facade, whose outerClient is null. Sending
 * goes from sendMessage to onMessage, which fails the callback when no channel is set. Subclasses
 * supply connect and may override processing, sending or adapter handling.
 */
package app.sync;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import listener.ConnectionListener;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.screen.api.adapter.IPlayerAdapter;
import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.screen.api.messages.VideoTrackStatus;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageEvent;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * A sync client. Calls from the app go inward, from the facade to the core client, which keeps the
 * video info and the adapters and sends on the sync channel. Messages received go outward: each
 * client hands them to the client that wraps it.
 */
public abstract class ClientConfig implements IChannelProvider.IChannelReceiver {

    public static final String LOG_TAG = "VZBSDK_ClientConfig";

    public final Context context;
    /**
     * While this is null, every send fails at once through its callback.
     */
    public IChannelProvider syncChannel;
    /**
     * The client that wraps this one, or null for the facade.
     */
    public ClientConfig outerClient;

    /**
     * Set together with playerAdapter by setPlayerAdapter; resetPlayerAdapter can drop the adapter
     * and keep this video.
     */
    public VideoInfo videoInfo;
    public IPlayerAdapter playerAdapter;
    public IAppAdapter appAdapter;

    public interface StatusListener {
        void onStatusChanged(VideoStatus videoStatus, AdStatus adStatus, VideoTrackStatus trackStatus);
    }

    @NonNull
    public StatusListener statusListener = new StatusListener() {
        @Override
        public void onStatusChanged(VideoStatus videoStatus, AdStatus adStatus, VideoTrackStatus trackStatus) {
            Logger.v(LOG_TAG, "Status changed: video = " + videoStatus + " ad = " + adStatus + " tracks = " + trackStatus);
        }
    };

    public ClientConfig(Context context) {
        this.context = context;
    }

    public abstract void connect(SyncChannelConfig channelConfig, String friendlyName, boolean isInitialConnect, ConnectionListener connectionListener);

    public void setAppAdapter(IAppAdapter appAdapter) {
        this.appAdapter = appAdapter;
    }

    public IAppAdapter getAppAdapter() {
        return appAdapter;
    }

    public void setPlayerAdapter(VideoInfo videoInfo, IPlayerAdapter playerAdapter) {
        this.videoInfo = videoInfo;
        this.playerAdapter = playerAdapter;
    }

    /**
     * With clearVideo false, getVideoInfo still returns the last video after the adapter is gone.
     */
    public void resetPlayerAdapter(boolean clearVideo) {
        playerAdapter = null;
        if (clearVideo) {
            videoInfo = null;
        }
    }

    public IPlayerAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Goes through getVideoInfo, so a subclass that overrides getVideoInfo changes this result
     * too.
     */
    public VideoInfo getCurrentVideo() {
        return getVideoInfo();
    }

    public boolean isVideoPlaying() {
        // The base class always reports that no video is playing.
        return false;
    }

    @Override
    public void onReceive(SyncMessage msg) {
        // This client handles the message before passing it on, so the innermost client acts first
        // and the facade last; each outer client runs onReceive again, which processes and emits
        // in turn.
        processMessage(msg);
        emit(msg);
    }

    public void processMessage(SyncMessage msg) {
        Logger.v(LOG_TAG, getClass().getSimpleName() + " received " + msg);
    }

    public void emit(SyncMessage msg) {
        if (outerClient != null) {
            outerClient.onReceive(msg);
        }
    }

    /**
     * Delegates to onMessage, so a subclass can change sending by overriding either one.
     */
    public void sendMessage(SyncMessage msg, ICommandCallback<Boolean> callback) {
        onMessage(msg, callback);
    }

    public void onMessage(SyncMessage msg, ICommandCallback<Boolean> callback) {
        if (syncChannel == null) {
            // The failure is reported synchronously, on the caller's thread, before send returns.
            callback.onFailure(new BelsarioError("Sync channel is not connected"));
            return;
        }
        syncChannel.send(msg, callback);
    }

    /**
     * The result is only logged, so callers never learn whether the event was delivered.
     */
    public void sendEvent(String type, JSONObject data) {
        sendMessage(new SyncMessageEvent(type, data), new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                Logger.v(LOG_TAG, "Sent event " + type);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(LOG_TAG, "Failed to send event " + type + ": " + error.getMessage());
            }
        });
    }
}
