/*
 * Connects a synchronised playback channel to an Android MediaSessionCompat and to the Cast
 * receiver's MediaManager. Once senders become active and video info exists, updateMediaSession
 * creates a session or reuses one supplied through a MediaSessionCompatPlayerAdapter, then
 * publishes its token, metadata and a buffering state and broadcasts media status. After that,
 * each non-empty VideoStatusMessage refreshes the playback state, the metadata and the active
 * caption track. MediaSessionCallback is attached only to a session created here; it turns play,
 * pause, seek and stop controls into sync messages passed to onReceive. The fields sendersActive,
 * usingAppSession and mediaSession are shared by all these paths, and only a session created here
 * is ever released by this class.
 */
package cast.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.media.MediaManager;

import app.sync.client.CastMessageConverter;

import app.messages.PlayMessageBuilder;
import app.messages.SeekMessageBuilder;
import app.messages.StopMessageBuilder;
import app.messages.PauseMessageBuilder;

import listener.ConnectionListener;
import app.sync.ClientConfig;
import receiver.BaseSyncReceiverClient;

import java.util.List;

import org.json.JSONObject;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.screen.api.BelsarioStatusCodes;
import tv.belsario.screen.api.adapter.IPlayerAdapter;
import tv.belsario.screen.api.adapter.MediaSessionCompatPlayerAdapter;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.sync.message.PauseMessage;
import tv.belsario.sync.message.PlayMessage;
import tv.belsario.sync.message.SeekMessage;
import tv.belsario.sync.message.StopMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncTextTrack;
import tv.belsario.sync.message.SyncTextTrackStatus;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

@SuppressLint("LongLogTag")
public class ProxyMediaSessionExtension extends BaseSyncReceiverClient {

    /**
     * Used as the log tag and also as the tag of any MediaSessionCompat created in
     * updateMediaSession.
     */
    public static final String TAG = "VZBSDK_ProxyMediaSessionExtension";

    /**
     * Set by the connection listener wrapper in connect; updateMediaSession returns early while it
     * is false, so no session exists before a sender connects.
     */
    public boolean sendersActive;

    // the media session in use, either the app's or one created here
    public MediaSessionCompat mediaSession;
    /**
     * Created together with a session made here, attached to it only when usingAppSession is
     * false, and cleared in resetPlayerAdapter.
     */
    public MediaSessionCallback callback;
    // manages if we use the session provided by the app or Belsario
    public boolean usingAppSession;


    public ProxyMediaSessionExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
        super(context, clientConfig);
    }

    @Override
    public void connect(SyncChannelConfig syncChannelConfig, String friendlyName, boolean isInitialConnect, final ConnectionListener connectionListener) {
        // Wraps the caller's listener so that sender activity also drives the media session; every
        // other event is passed through unchanged.
        super.connect(syncChannelConfig, friendlyName, isInitialConnect, new ConnectionListener() {
            @Override
            public void onConnectionSuccess() {
                connectionListener.onConnectionSuccess();
            }

            @Override
            public void onConnectionFailure(BelsarioError belsarioError) {
                connectionListener.onConnectionFailure(belsarioError);
            }

            @Override
            public void onDisconnection(BelsarioError belsarioError) {
                connectionListener.onDisconnection(belsarioError);
            }

            @Override
            public void onSendersActive() {
                // The flag must be set before updateMediaSession, which returns early while it is
                // false.
                sendersActive = true;
                // Without video info no session is created yet; a later setPlayerAdapter call
                // triggers updateMediaSession with the video.
                if (getVideoInfo() != null) {
                    Logger.i(TAG, "Creating and activating the media session");
                    updateMediaSession(getVideoInfo());
                }

                connectionListener.onSendersActive();
            }

            @Override
            public void onSendersInactive() {
                // When the app's session is in use it is left active and still referenced; only a
                // session created here is torn down.
                sendersActive = false;

                //if appSession was not used
                if (!usingAppSession) {
                    if (mediaSession != null) {
                        Logger.i(TAG, "Deactivating the media session");
                        // The callback is detached before release so that transport controls can
                        // no longer reach onReceive.
                        mediaSession.setCallback(null);
                        mediaSession.setActive(false);
                        mediaSession.release();
                        // Clearing the reference makes the next updateMediaSession create a new
                        // session.
                        mediaSession = null;
                        // The cast media manager stops pointing at the released session.
                        CastReceiverContext.getInstance().getMediaManager().setSessionCompatToken(null);
                    }
                }

                connectionListener.onSendersInactive();
            }

            @Override
            public void onJsonMessage(JSONObject jsonObject) {
                connectionListener.onJsonMessage(jsonObject);
            }

            @Override
            public void onJsonEvent(JSONObject jsonObject) {
                connectionListener.onJsonEvent(jsonObject);
            }
        });
    }

    @Override
    public void onMessage(@NonNull SyncMessage syncMessage, @NonNull final ICommandCallback iCommandCallback) {
        // Status messages with a null or empty status are skipped, which also keeps a null string
        // out of the switch in mapStatusToState, where it would throw a NullPointerException.
        if (syncMessage instanceof VideoStatusMessage) {
            VideoStatusMessage videoStatusMessage = (VideoStatusMessage) syncMessage;
            if (!TextUtils.isEmpty(videoStatusMessage.getVideoStatus())) {
                updateMediaSessionStatus(videoStatusMessage);
            }
        }

        // The base class still receives every message, status messages included.
        super.onMessage(syncMessage, iCommandCallback);
    }

    @Override
    public void setPlayerAdapter(@NonNull VideoInfo videoInfo, @Nullable IPlayerAdapter iPlayerAdapter) {
        // The base class receives the adapter and video before any session work is done here.
        super.setPlayerAdapter(videoInfo, iPlayerAdapter);
        // When the App wants to provide MediaSession, don't create another media session
        if (iPlayerAdapter instanceof MediaSessionCompatPlayerAdapter) {
            // A session created here is released before the app's session replaces it.
            if (!usingAppSession && mediaSession != null) {
                // This runs only for a session created here, so the app's own session is never
                // released by this class.
                mediaSession.setCallback(null);
                mediaSession.setActive(false);
                mediaSession.release();
            }
            // From here on, resetPlayerAdapter and onSendersInactive leave the session alone
            // because it belongs to the app.
            usingAppSession = true;
            mediaSession = ((MediaSessionCompatPlayerAdapter) iPlayerAdapter).getMediaSessionCompat();
        }

        // With an app session already held, updateMediaSession reuses it instead of creating one;
        // while senders are inactive it returns early, but the app session stays referenced for
        // later.
        updateMediaSession(videoInfo);
    }

    @Override
    public void resetPlayerAdapter(boolean shouldClearVideo) {
        Logger.d(TAG, String.format("RESET_PLAYER_ADAPTER called - shouldClearVideo %s", shouldClearVideo));
        // With no session there is nothing to release, yet the base reset still runs.
        if (mediaSession == null) {
            Logger.i(TAG, "resetVideoInfo called when media session is null");
            super.resetPlayerAdapter(shouldClearVideo);
            return;
        }

        if (!usingAppSession) {
            Logger.v(TAG, "Deactivating and releasing the media session");
            // The callback is dropped along with its session; updateMediaSession builds a new pair
            // next time.
            callback = null;
            mediaSession.setCallback(null);
            mediaSession.setActive(false);
            mediaSession.release();
        }

        // Cleared in both cases; usingAppSession keeps its value until updateMediaSession creates
        // a new session and sets it to false.
        mediaSession = null;

        MediaManager mediaManager = CastReceiverContext.getInstance().getMediaManager();
        // The token is cleared so the cast media manager no longer points at a session this class
        // has dropped.
        mediaManager.setSessionCompatToken(null);

        super.resetPlayerAdapter(shouldClearVideo);
    }

    /**
     * Bit set of actions advertised on a session created here and on the states written by
     * onRewind and onFastForward; an app session keeps the actions copied from its own state in
     * setPlaybackState.
     */
    public long getPlaybackActions() {
        return PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_REWIND |
                PlaybackStateCompat.ACTION_FAST_FORWARD |
                PlaybackStateCompat.ACTION_SEEK_TO |
                PlaybackStateCompat.ACTION_STOP;
    }

    /**
     * Checks run in order: cast context present, senders active, then session lookup or creation.
     * Returning early on either check leaves the session untouched.
     */
    public final void updateMediaSession(@NonNull VideoInfo videoInfo) {
        if (CastReceiverContext.getInstance() == null) {
            Logger.v(TAG, "CastReceiverContext is not initialized");
            return;
        }

        if (!sendersActive) {
            Logger.v(TAG, "Senders not active, ignore broadcasting message");
            return;
        }

        if (mediaSession == null) {
            Logger.v(TAG, "Creating MediaSession for video " + videoInfo.getTitle());
            mediaSession = new MediaSessionCompat(context, TAG);
            callback = new MediaSessionCallback(mediaSession);
            // Marks the session as owned here, so resetPlayerAdapter and onSendersInactive release
            // it later.
            usingAppSession = false;
        } else {
            Logger.v(TAG, "App set MediaSession for video " + videoInfo.getTitle());
        }

        MediaManager mediaManager = CastReceiverContext.getInstance().getMediaManager();
        // The token is published before the status broadcast at the end, so the broadcast refers
        // to this session.
        mediaManager.setSessionCompatToken(mediaSession.getSessionToken());

        // Setting MediaInfo
        if (mediaManager.getMediaStatusModifier().getMediaInfoModifier() != null) {
            CastMessageConverter castMessageConverter = new CastMessageConverter();
            MediaInfo mediaInfo = castMessageConverter.toMediaInfo(videoInfo);
            Logger.v(TAG, "Setting MediaInfo " + mediaInfo);
            mediaManager.getMediaStatusModifier().getMediaInfoModifier().setDataFromMediaInfo(mediaInfo);
        }

        if (videoInfo != null) {
            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, videoInfo.getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, videoInfo.getSubtitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, videoInfo.getImageURL())
                    .build();

            mediaSession.setMetadata(metadata);
        }

        // Always start in the buffering state
        setPlaybackState(PlaybackStateCompat.STATE_BUFFERING, 0);

        // if the app's session is not being used, activate our own session
        if (!usingAppSession) {
            Logger.v(TAG, "Activating the media session and broadcasting the status");
            mediaSession.setCallback(callback);
            mediaSession.setActive(true);
        }

        // Broadcast last, after token, MediaInfo, metadata and state are in place.
        mediaManager.broadcastMediaStatus();
    }

    /**
     * Returns quietly without a cast context or media manager, or before updateMediaSession has
     * set a session.
     */
    public final void updateMediaSessionStatus(@NonNull VideoStatusMessage videoStatusMessage) {
        if (CastReceiverContext.getInstance() == null || CastReceiverContext.getInstance().getMediaManager() == null) {
            return;
        }

        if (mediaSession == null) {
            Logger.i(TAG, "Trying to update MediaSession when it is not created yet");
            return;
        }

        // Position comes from the message; the state is mapped from its status string.
        setPlaybackState(mapStatusToState(videoStatusMessage), videoStatusMessage.getVideoPosition());

        // Replaces the whole metadata, including the duration that onFastForward reads back as its
        // upper limit.
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, videoStatusMessage.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, videoStatusMessage.getSubTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, videoStatusMessage.getImageURL())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, videoStatusMessage.getVideoDuration())
                .build();

        mediaSession.setMetadata(metadata);

        SyncTextTrackStatus closedCaptionStatus = videoStatusMessage.getClosedCaptions();
        if (closedCaptionStatus != null) {
            SyncTextTrack activeTextTrack = closedCaptionStatus.getCurrentTextTrack();
            if (activeTextTrack != null) {
                Logger.v(TAG, "Updating active track " + activeTextTrack.getLanguageCode());
                // Only the current text track is marked active, by its track id; other active
                // track ids are replaced by this single one.
                CastReceiverContext.getInstance().getMediaManager().getMediaStatusModifier().getMediaTracksModifier().setActiveTrackIds(new long[]{activeTextTrack.getTrackId()});
            }
        }

        Logger.v(TAG, "Broadcasting videoStatus " + videoStatusMessage.getVideoStatus());

        CastReceiverContext.getInstance().getMediaManager().broadcastMediaStatus();
    }

    /**
     * Any status not listed, including unknown strings, maps to playing. For example,
     * "PAUSED_BY_AD" gives STATE_PAUSED and "ZOMBIED" gives STATE_STOPPED.
     */
    public final int mapStatusToState(VideoStatusMessage videoStatusMessage) {
        String videoStatus = videoStatusMessage.getVideoStatus();
        switch (videoStatus) {
            case "PAUSED_BY_AD":
            case "PAUSED_BY_USER":
                return PlaybackState.STATE_PAUSED;
            case "FAILED":
                return PlaybackState.STATE_ERROR;
            case "LOADING":
            case "BUFFERING":
                return PlaybackState.STATE_BUFFERING;
            case "FINISHED":
            case "INTERRUPTED":
            case "ZOMBIED":
                return PlaybackState.STATE_STOPPED;
            default:
                return PlaybackState.STATE_PLAYING;
        }
    }

    /**
     * An app session keeps its own actions, speed, queue item, buffered position, custom actions
     * and extras, with only state and position replaced; a session created here gets a fixed speed
     * and action set.
     */
    public final void setPlaybackState(int state, long position) {
        if (usingAppSession) {
            // the app's session is used, so copy all attributes from its playback state
            // and then update position & state
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
            // The previous state is read through the framework session's controller; if any link
            // in that chain is missing, only a warning is logged and no state is set.
            Object mediaSessionObject = mediaSession.getMediaSession();
            if (mediaSessionObject instanceof MediaSession) {
                MediaSession frameworkSession = (MediaSession) mediaSessionObject;
                MediaController mediaController = frameworkSession.getController();
                if (mediaController != null) {
                    PlaybackState playbackState = mediaController.getPlaybackState();
                    if (playbackState != null) {
                        PlaybackStateCompat playbackStateCompat = PlaybackStateCompat.fromPlaybackState(playbackState);
                        if (playbackStateCompat != null) {
                            stateBuilder.setActions(playbackStateCompat.getActions());
                            // The update time is stamped with elapsedRealtime so controllers can
                            // extrapolate position from the copied speed.
                            stateBuilder.setState(state, position, playbackStateCompat.getPlaybackSpeed(), SystemClock.elapsedRealtime());
                            stateBuilder.setActiveQueueItemId(playbackStateCompat.getActiveQueueItemId());
                            stateBuilder.setBufferedPosition(playbackStateCompat.getBufferedPosition());
                            List<PlaybackStateCompat.CustomAction> customActions = playbackStateCompat.getCustomActions();
                            if (customActions != null && !customActions.isEmpty()) {
                                for (PlaybackStateCompat.CustomAction customAction : customActions) {
                                    stateBuilder.addCustomAction(customAction);
                                }
                            }
                            Bundle extras = playbackStateCompat.getExtras();
                            if (extras != null) {
                                stateBuilder.setExtras(extras);
                            }

                            // The error code and message are carried over only when the new state
                            // is an error.
                            if (state == PlaybackState.STATE_ERROR) {
                                stateBuilder.setErrorMessage(playbackStateCompat.getErrorCode(), playbackStateCompat.getErrorMessage());
                            }

                            mediaSession.setPlaybackState(stateBuilder.build());
                        } else {
                            Logger.w(TAG, "PlaybackStateCompat created out of PlaybackState is null");
                        }
                    } else {
                        Logger.w(TAG, "PlaybackState from MediaController is null");
                    }
                } else {
                    Logger.w(TAG, "MediaController from MediaSession is null");
                }
            } else {
                Logger.w(TAG, "Framework MediaSession object from MediaSessionCompat is not valid - mediaSessionObject = " + mediaSessionObject);
            }
        } else {
            // A fixed speed of 1.0 and the actions from getPlaybackActions are used.
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setState(state, position, 1.0f)
                    .setActions(getPlaybackActions());

            mediaSession.setPlaybackState(stateBuilder.build());
        }

    }

    // Forwards media session transport controls as sync messages
    public class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * The session this callback was made for; onRewind and onFastForward read its controller
         * for position, state and duration.
         */
        public final MediaSessionCompat mediaSession;

        public MediaSessionCallback(MediaSessionCompat mediaSession) {
            this.mediaSession = mediaSession;
        }

        @Override
        public void onPlay() {
            super.onPlay();
            Logger.v(TAG, "BelsarioMediaSessionCallback onPlay");
            // With no current video nothing is sent; otherwise the built message goes through
            // onReceive like one received from the channel.
            if (getVideoInfo() != null) {
                PlayMessage playMessage = new PlayMessageBuilder().build(getVideoInfo());
                onReceive(playMessage);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            Logger.v(TAG, "BelsarioMediaSessionCallback onPause");
            if (getVideoInfo() != null) {
                PauseMessage pauseMessage = new PauseMessageBuilder().build(getVideoInfo());
                onReceive(pauseMessage);
            }
        }

        /**
         * Rewind step in milliseconds.
         */
        public static final int REWIND_STEP_MS = 10000;
        @Override
        public void onRewind() {
            MediaControllerCompat.TransportControls controls = mediaSession.getController().getTransportControls();
            long currentPosition = mediaSession.getController().getPlaybackState().getPosition();
            // The floor is 1000 ms: a position of 4000 gives max(-6000, 1000) = 1000, and 30000
            // gives 20000.
            long seekPosition = Math.max(currentPosition - REWIND_STEP_MS, 1000);
            Logger.v(TAG, "BelsarioMediaSessionCallback onRewind adjusted seek position " + (seekPosition / 1000));

            // The new position is written to the session's state at once, with the current state
            // code kept, before the seek goes out.
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setState(mediaSession.getController().getPlaybackState().getState(), seekPosition, 1.0f)
                    .setActions(getPlaybackActions());

            mediaSession.setPlaybackState(stateBuilder.build());

            // The seek goes through the session's own transport controls and arrives at onSeekTo,
            // which sends the SeekMessage.
            controls.seekTo(seekPosition);
        }

        /**
         * Fast-forward step in milliseconds.
         */
        public static final int FAST_FORWARD_STEP_MS = 10000;
        @Override
        public void onFastForward() {
            MediaControllerCompat.TransportControls controls = mediaSession.getController().getTransportControls();
            long currentPosition = mediaSession.getController().getPlaybackState().getPosition();
            long duration = mediaSession.getController().getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            // Stops 2000 ms short of the end. For example, with a duration of 60000 and a position
            // of 55000, min(65000, 58000) gives 58000. The duration comes from the metadata
            // written in updateMediaSessionStatus; while it is unknown (0 or less), there is no limit.
            long seekPosition = duration > 0 ? Math.min(currentPosition + FAST_FORWARD_STEP_MS, duration - 2000) : currentPosition + FAST_FORWARD_STEP_MS;
            Logger.v(TAG, "BelsarioMediaSessionCallback onFastForward adjusted seek position " + (seekPosition / 1000) + " duration " + duration);

            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setState(mediaSession.getController().getPlaybackState().getState(), seekPosition, 1.0f)
                    .setActions(getPlaybackActions());

            // Same immediate state update as in onRewind, with the clamped forward position.
            mediaSession.setPlaybackState(stateBuilder.build());

            controls.seekTo(seekPosition);
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            Logger.v(TAG, "BelsarioMediaSessionCallback onSeekTo " + (pos / 1000));
            if (getVideoInfo() != null) {
                SeekMessage seekMessage = new SeekMessageBuilder().build(getVideoInfo(), pos);
                onReceive(seekMessage);
            }
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            Log.d(TAG, "BelsarioMediaSessionCallback onSkipToNext");
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            Log.d(TAG, "BelsarioMediaSessionCallback onSkipToPrevious");
        }

        @Override
        public void onStop() {
            super.onStop();
            // The stop message carries the debug string of the stopped-by-user status code as its
            // reason.
            if (getVideoInfo() != null) {
                StopMessage stopMessage = new StopMessageBuilder().build(getVideoInfo(),
                        BelsarioStatusCodes.debugString(BelsarioStatusCodes.STOPPED_BY_USER));
                onReceive(stopMessage);
            }
            Log.d(TAG, "BelsarioMediaSessionCallback onStop");
        }

    }
}
