/*
 * Handles Cast load requests by turning the request's media info and start time into a start
 * message for the sync client, then giving the same request to the receiver's MediaManager. The
 * MediaManager records the loaded media and broadcasts the new status. The work runs inside
 * Tasks.call. If the sync client is null or the request has no media info, the code logs, returns
 * the request unchanged and never touches the MediaManager. The task's result is always the
 * request object it received.
 */
package app.cast.callbacks;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.media.MediaLoadCommandCallback;
import com.google.android.gms.cast.tv.media.MediaManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.messages.StartMessageBuilder;

import app.wrappers.StartMessageWrapper;

import app.sync.ClientConfig;

import java.util.concurrent.Callable;

import tv.belsario.sync.message.StartMessage;
import tv.belsario.utils.Logger;

@SuppressLint("LongLogTag")
public class MediaLoadCallbackImpl extends MediaLoadCommandCallback {

    public static final String LOG_TAG = "VZBSDK_ATVMediaLoadCommandCallback";

    /**
     * Checked for null on every load before any message is built.
     */
    public final ClientConfig syncClient;

    public MediaLoadCallbackImpl(ClientConfig syncClient) {
        this.syncClient = syncClient;
    }

    @NonNull
    @Override
    public Task<MediaLoadRequestData> onLoad(@Nullable String senderId,
                                             @NonNull MediaLoadRequestData mediaLoadRequestData) {

        Log.v(LOG_TAG, "onLoad request from sender " + senderId);

        // we take the mediaLoadRequestData from the load request that was created
        // on the sender and pass it to belsario-sdk.
        return Tasks.call(new Callable<MediaLoadRequestData>() {
            @Override
            public MediaLoadRequestData call() throws Exception {
                // first check that the sync client is set
                if (syncClient == null) {
                    Logger.w(LOG_TAG, "Ignoring start, sync client is not set!");
                    return mediaLoadRequestData;
                }

                // A request without media info cannot yield a start message, so neither the sync
                // client nor the MediaManager sees it.
                if (mediaLoadRequestData == null ||
                        mediaLoadRequestData.getMediaInfo() == null) {
                    Logger.w(LOG_TAG, "Ignoring start, invalid load request from Google Cast");
                    return mediaLoadRequestData;
                }

                // The start message takes the sender's requested start position from the load
                // request together with the media info.
                StartMessage startMessage =
                        new StartMessageBuilder().build(
                                mediaLoadRequestData.getMediaInfo(),
                                mediaLoadRequestData.getCurrentTime());
                // The sync client is told about the start before the receiver's media state
                // changes below.
                syncClient.onReceive(startMessage);

                // The wrapper is only used to format the log line that follows.
                StartMessageWrapper startMessageWrapper =
                        new StartMessageWrapper(startMessage);

                Log.v(LOG_TAG, "Start Video with " + startMessageWrapper);

                // MediaManager handles states and changing the media
                MediaManager mediaManager = CastReceiverContext.getInstance().getMediaManager();
                // Copies the load request into the receiver's media status, and the broadcast then
                // pushes that status to connected senders; broadcasting first would send the old
                // status.
                mediaManager.setDataFromLoad(mediaLoadRequestData);
                mediaManager.broadcastMediaStatus();

                // Handing back the same request completes the load with the data the sender
                // supplied.
                return mediaLoadRequestData;
            }
        });
    }
}
