/*
 * Base for tests of the Android TV sync client chain. Before each test, connectChain builds the
 * chain with SyncClientFactory on a fresh Cast receiver context and wires an app adapter and a
 * connection listener that write to calls. It then connects and clears calls, so each test sees
 * only what it caused. Tests act as senders through sender, load and commands, read back what the
 * chain broadcast through sent or awaitStatus, and reach a single link of the chain with find.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.tv.CastLaunchRequest;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.SenderDisconnectedEventInfo;
import com.google.android.gms.cast.tv.SenderInfo;
import com.google.android.gms.cast.tv.media.MediaCommandCallback;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.factory.SyncClientFactory;
import listener.ConnectionListener;
import receiver.BaseSyncReceiverClient;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.screen.api.messages.VideoTrackInfo;
import tv.belsario.utils.BelsarioError;

/**
 * The client that SyncClientFactory builds, connected on the Cast stand-in; the test acts as the
 * host. App adapter, player and connection calls are recorded in order in `calls`.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChainTestBase {

    public static final String NS = "urn:x-cast:tv.belsario.sync";

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by Player, the app adapter and the connection listener, so one list shows the order
     * of calls across all three.
     */
    public final List<String> calls = new ArrayList<>();
    public final Player player = new Player();
    public CastReceiverContext cast;
    public ClientConfig client;
    public VideoInfo started;
    public CustomEvent event;

    public class Player extends BelsarioPlayerAdapter {
        /**
         * Tests set this to shape what the player reports.
         */
        public final VideoStatus status = new VideoStatus();

        public void play() { calls.add("play"); }
        public void pause() { calls.add("pause"); }
        public void seek(long ms) { calls.add("seek " + ms); }
        public void stop(int code) { calls.add("stop " + code); }
        /**
         * Builds a new VideoStatus from status on each call, so callers never hold the test's own
         * object.
         */
        public VideoStatus getVideoStatus() { return new VideoStatus(status); }
        /**
         * Recorded as "track null" when the chain clears the selection.
         */
        public void setActiveTrackInfo(VideoTrackInfo track) { calls.add("track " + (track == null ? null : track.getId())); }
    }

    @Before
    public void connectChain() {
        CastReceiverContext.initInstance(app);
        cast = CastReceiverContext.getInstance();
        // "android_tv" is the platform type that SyncClientFactoryTest shows yielding a chain;
        // other types give null.
        client = new SyncClientFactory().createSyncClientForPlatform(app, "android_tv");
        client.setAppAdapter(new IAppAdapter() {
            public void onSendersActive() { calls.add("active"); }
            public void onSendersInactive() { calls.add("inactive"); }
            public void onStart(VideoInfo video, long position) { started = video; calls.add("onStart " + video.getGUID() + " " + position); }
            public void onEvent(CustomEvent customEvent) { event = customEvent; }
        });
        client.connect(new SyncChannelConfig(NS), "TV", true, new ConnectionListener() {
            public void onConnectionSuccess() { calls.add("connected"); }
            public void onConnectionFailure(BelsarioError error) { calls.add("failed"); }
            public void onDisconnection(BelsarioError error) { calls.add("disconnected"); }
            // Forwards sender presence to the app adapter, so it appears in calls as "active" and
            // "inactive".
            public void onSendersActive() { client.getAppAdapter().onSendersActive(); }
            public void onSendersInactive() { client.getAppAdapter().onSendersInactive(); }
        });
        // connect must report success before it returns, and nothing else may have been recorded
        // by then.
        assertEquals(List.of("connected"), calls);
        calls.clear();
    }

    @After
    public void stopPolling() {
        // Runs after every test, even a failed one, so the player adapter a test set is reset
        // before the next test.
        client.resetPlayerAdapter(true);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void sender(String id, boolean connects) {
        SenderInfo info = new SenderInfo(id, "agent", new CastLaunchRequest(null));
        // Sends the event to every callback registered on the receiver context, iterating the live
        // list rather than a copy.
        for (CastReceiverContext.EventCallback callback : cast.getEventCallbacks()) {
            if (connects) {
                callback.onSenderConnected(info);
            } else {
                callback.onSenderDisconnected(new SenderDisconnectedEventInfo(info, 0));
            }
        }
    }

    public static VideoInfo video(String guid) {
        return new VideoInfo(guid, "Title " + guid, "Sub", "http://img/" + guid, "http://v/" + guid, false);
    }

    /**
     * Mirrors video(guid): the same content URL, title and image, with the guid placed in custom
     * data, where CastMessageConverterTest shows the converter finds it.
     */
    public static MediaInfo media(String guid) throws JSONException {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, "Title " + guid);
        metadata.addImage(new WebImage(Uri.parse("http://img/" + guid)));
        return new MediaInfo.Builder("http://v/" + guid).setMetadata(metadata)
                .setCustomData(new JSONObject().put("guid", guid)).build();
    }

    /** A sender's load request, run to its end. */
    public Task<MediaLoadRequestData> load(String guid, long position) throws JSONException {
        // Calls the load callback as sender "s1" and then idles the main looper, so work the load
        // posted has run before the caller inspects the task.
        Task<MediaLoadRequestData> task = cast.getMediaManager().getMediaLoadCommandCallback().onLoad("s1",
                new MediaLoadRequestData.Builder().setMediaInfo(media(guid)).setCurrentTime(position).build());
        idle();
        return task;
    }

    public MediaCommandCallback commands() {
        return cast.getMediaManager().getMediaCommandCallback();
    }

    /** The messages sent to all senders on the sync namespace. */
    public List<JSONObject> sent() throws JSONException {
        List<JSONObject> sent = new ArrayList<>();
        for (CastReceiverContext.SentMessage message : cast.getSentMessages()) {
            assertEquals(NS, message.namespace);
            // A null sender id means the message went to every sender; a message on another
            // namespace or addressed to one sender fails the test.
            assertEquals(null, message.senderId);
            sent.add(new JSONObject(message.message));
        }
        return sent;
    }

    /** Waits for the status poll (a timer thread posting to main) to send its first status. */
    public JSONObject awaitStatus() throws Exception {
        // Up to 150 rounds of idle, read and a 20 ms sleep, about 3 s, for the timer thread's post
        // to land and be run.
        for (int i = 0; i < 150; i++) {
            idle();
            List<JSONObject> sent = sent();
            if (!sent.isEmpty()) {
                return sent.get(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no status sent");
    }

    public <T> T find(Class<T> type) {
        // Follows nextClient from the root and stops at the first link that is not a
        // BaseSyncReceiverClient. Returns the first link of the given type, or null when the chain
        // has none.
        for (ClientConfig c = client; c != null; c = c instanceof BaseSyncReceiverClient ? ((BaseSyncReceiverClient) c).nextClient : null) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }
}
