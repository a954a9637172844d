/*
 * Translates Cast receiver media commands (play, pause, seek, track selection, stop) into sync
 * messages built from the sync client's current video, and hands each message to the client's
 * onReceive. Each command handler first checks that the client and its current video exist; if
 * either is missing it only logs. Track selection runs its work inside Tasks.call and also updates
 * the receiver's active tracks. The other handlers return an already-completed task with a null
 * result. Text track style changes are only logged.
 */
package app.cast.callbacks;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RequestData;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.media.MediaCommandCallback;
import com.google.android.gms.cast.tv.media.SeekRequestData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.messages.PlayMessageBuilder;
import app.messages.SeekMessageBuilder;
import app.messages.StopMessageBuilder;
import app.messages.PauseMessageBuilder;
import app.messages.VideoTrackMessageBuilder;

import app.sync.ClientConfig;

import java.util.List;
import java.util.concurrent.Callable;

import tv.belsario.screen.api.BelsarioStatusCodes;
import tv.belsario.sync.message.PauseMessage;
import tv.belsario.sync.message.PlayMessage;
import tv.belsario.sync.message.SeekMessage;
import tv.belsario.sync.message.StopMessage;
import tv.belsario.sync.message.VideoTrackMessage;

/**
 * The log tags here are longer than the 23 characters the LongLogTag lint check allows, so the
 * check is suppressed for the class.
 */
@SuppressLint("LongLogTag")
public class MediaCommandCallbackImpl extends MediaCommandCallback {

    public static final String LOG_TAG = "VZBSDK_ATVMediaCommandCallback";

    /**
     * May be null; every handler checks it before building a message, so a null client turns the
     * commands into log-only no-ops.
     */
    public final ClientConfig syncClient;

    public MediaCommandCallbackImpl(ClientConfig syncClient) {
        this.syncClient = syncClient;
    }

    @NonNull
    public Task<Void> onPlay(String senderId, @NonNull RequestData requestData) {
        Log.v(LOG_TAG, "onPlay");
        // Without a current video there is nothing to build the message from, so the command is
        // skipped, but the returned task still succeeds.
        if (syncClient != null && syncClient.getCurrentVideo() != null) {
            PlayMessage playMessage =
                    new PlayMessageBuilder().build(syncClient.getCurrentVideo());
            syncClient.onReceive(playMessage);
        }

        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> onPause(String senderId, RequestData requestData) {
        Log.v(LOG_TAG, "onPause");
        if (syncClient != null && syncClient.getCurrentVideo() != null) {
            PauseMessage pauseMessage =
                    new PauseMessageBuilder().build(syncClient.getCurrentVideo());
            syncClient.onReceive(pauseMessage);
        }

        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> onSeek(@Nullable String senderId,
                             @NonNull SeekRequestData seekRequestData) {
        Log.v(LOG_TAG, "onSeek current " + seekRequestData.getCurrentTime() + " resume " + seekRequestData.getResumeState());

        if (syncClient != null && syncClient.getCurrentVideo() != null) {
            // A seek request with no current time is sent on as position 0, so for example an
            // empty seek restarts at 0 rather than failing.
            SeekMessage seekMessage =
                    new SeekMessageBuilder().build(syncClient.getCurrentVideo(),
                            seekRequestData.getCurrentTime() != null ? seekRequestData.getCurrentTime() : 0L);
            syncClient.onReceive(seekMessage);
        }

        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> onSelectTracksByType(@Nullable String senderId, int type,
                                           @NonNull List<MediaTrack> mediaTracks) {
        Log.v(LOG_TAG, "onSelectTracksByType senderId " + senderId + " type " + type + " mediaTracks " + mediaTracks);
        // Tasks.call runs the callable on the main application thread, and any exception thrown
        // inside it completes the returned task with a failure instead of propagating to the
        // caller.
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Text track selections are forwarded to the sync client
                if (type == MediaTrack.TYPE_TEXT &&
                        syncClient != null && syncClient.getCurrentVideo() != null) {
                    // Only text track selections reach the sync client; audio or video selections
                    // skip this block but still fall through to the active-track update below.
                    VideoTrackMessage videoTrackMessage =
                            new VideoTrackMessageBuilder().build(syncClient.getCurrentVideo(), mediaTracks);
                    syncClient.onReceive(videoTrackMessage);
                }

                // Runs for every track type, and even with no sync client, so the receiver's media
                // status reflects the sender's selection whatever the sync side did.
                CastReceiverContext.getInstance()
                        .getMediaManager().getMediaStatusModifier()
                        .getMediaTracksModifier()
                        .setActiveTracksByType(type, mediaTracks);

                return null;
            }
        });
    }

    @NonNull
    public Task<Void> onSetTextTrackStyle(@Nullable String senderId, @NonNull TextTrackStyle textTrackStyle) {
        Log.v(LOG_TAG, "onSetTextTrackStyle senderId " + senderId + " textTrackStyle " + textTrackStyle);
        // The requested style is not applied anywhere; the command is acknowledged with a
        // successful empty task.
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> onStop(String senderId, RequestData requestData) {
        Log.v(LOG_TAG, "MediaCommandCallback onStop " + senderId + " RequestData " + requestData.getCustomData());

        if (syncClient != null && syncClient.getCurrentVideo() != null) {

            // The stop message always carries the debug string of the stopped-by-user status code,
            // whatever reason the sender had.
            StopMessage stopMessage =
                    new StopMessageBuilder().build(syncClient.getCurrentVideo(),
                            BelsarioStatusCodes.debugString(BelsarioStatusCodes.STOPPED_BY_USER));
            syncClient.onReceive(stopMessage);
        }

        return Tasks.forResult(null);
    }

}
