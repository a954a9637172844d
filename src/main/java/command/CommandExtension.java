/*
 * Intercepts playback commands as they pass through the sync client chain. onReceive picks out
 * play, pause, seek, stop and video-track messages and looks up the player adapter held by the
 * inner clients. command then turns each message into the matching adapter call, and only after
 * that does the message go on to super.onReceive. Stop statuses arrive as debug strings and are
 * turned back into codes. Track messages are reduced to their first text track.
 */
package command;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.sync.ClientConfig;
import receiver.BaseSyncReceiverClient;
import tv.belsario.screen.api.BelsarioStatusCodes;
import tv.belsario.screen.api.adapter.IPlayerAdapter;
import tv.belsario.screen.api.messages.VideoTrackInfo;
import tv.belsario.sync.message.PauseMessage;
import tv.belsario.sync.message.PlayMessage;
import tv.belsario.sync.message.SeekMessage;
import tv.belsario.sync.message.StopMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoTrackMessage;
import tv.belsario.utils.Logger;

/**
 * Gives the play, pause, seek, stop and track messages to the player adapter, then passes every
 * message on outward.
 */
public class CommandExtension extends BaseSyncReceiverClient {

    public static final String LOG_TAG = "VZBSDK_CommandExtension";

    /**
     * VideoTrackInfo's type code of a text track.
     */
    public static final int TEXT_TRACK_TYPE = 1;

    public CommandExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
        super(context, clientConfig);
    }

    @Override
    public void onReceive(SyncMessage msg) {
        if (msg instanceof PlayMessage || msg instanceof PauseMessage || msg instanceof SeekMessage
                || msg instanceof StopMessage || msg instanceof VideoTrackMessage) {
            IPlayerAdapter playerAdapter = getPlayerAdapter();
            // With no adapter the command is dropped with a warning, but the message still reaches
            // super.onReceive below.
            if (playerAdapter == null) {
                Logger.w(LOG_TAG, "No player adapter for " + msg);
            } else {
                command(playerAdapter, msg);
            }
        }
        // Runs for every message, handled or not, and only after command returns, so outer clients
        // see the message after the adapter call was made.
        super.onReceive(msg);
    }

    /**
     * Dispatches on the message's runtime type; any other SyncMessage type does nothing beyond the
     * debug log.
     */
    public void command(@NonNull IPlayerAdapter playerAdapter, @NonNull SyncMessage msg) {
        Logger.d(LOG_TAG, "Command " + msg.getName());
        if (msg instanceof PlayMessage) {
            playerAdapter.play();
        } else if (msg instanceof PauseMessage) {
            playerAdapter.pause();
        } else if (msg instanceof SeekMessage) {
            playerAdapter.seek(((SeekMessage) msg).getPosition());
        } else if (msg instanceof StopMessage) {
            // An unknown or null status string reaches stop as -1, since that is what
            // fromDebugString returns for it.
            playerAdapter.stop(BelsarioStatusCodes.fromDebugString(((StopMessage) msg).getStatus()));
        } else if (msg instanceof VideoTrackMessage) {
            // With no text track or no track list, null is passed, so the adapter is handed no
            // active track.
            playerAdapter.setActiveTrackInfo(firstTextTrack(((VideoTrackMessage) msg).getTracks()));
        }
    }

    /**
     * Returns the first track in list order whose type is TEXT_TRACK_TYPE; for example types [2,
     * 1, 1] give the track at index 1. A null or empty list, or no match, gives null.
     */
    @Nullable
    public static VideoTrackInfo firstTextTrack(List<VideoTrackInfo> tracks) {
        if (tracks != null) {
            for (VideoTrackInfo track : tracks) {
                if (track.getType() == TEXT_TRACK_TYPE) {
                    return track;
                }
            }
        }
        return null;
    }
}
