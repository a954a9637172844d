/*
 * Drives the example app under Robolectric as a scripted session. A local BelsarioServer is
 * started before the app, and the SDK is pointed at it through a system property. The script
 * brings the network up, waits for the screen controller, then plays one sender through the Cast
 * receiver framework: connect, two loads, pause, seek, a custom event, stop and disconnect. After
 * each step, show advances real time and the main looper together and prints only the new app logs
 * and sender messages. It ends by listing the metrics events the server collected.
 */
package tv.belsario.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RequestData;
import com.google.android.gms.cast.tv.CastLaunchRequest;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.SenderDisconnectedEventInfo;
import com.google.android.gms.cast.tv.SenderInfo;
import com.google.android.gms.cast.tv.media.MediaManager;
import com.google.android.gms.cast.tv.media.SeekRequestData;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.belsario.screen.api.Belsario;
import tv.belsario.server.BelsarioServer;

/**
 * The host's part of the example: the Belsario server stand-in, the network, and the Cast framework
 * with one sender. It prints what the example app received and what went back to the senders.
 * Run it with: mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {

    /**
     * The custom event is delivered to the listener the receiver context holds for this namespace.
     */
    public static final String NAMESPACE = "urn:x-cast:tv.belsario.sync";
    /**
     * Static so the class-level hooks can start it before the application is created and stop it
     * after every test.
     */
    public static BelsarioServer server;

    /**
     * How many app log entries and sent Cast messages have already been printed; show resumes from
     * these counts so each item is printed once.
     */
    public int appLogsShown;
    public int messagesShown;

    /** The server runs before the app starts, and the SDK is pointed at it. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before the test's application initializes the SDK, so the property is already set
        // when the SDK reads its server address.
        server = BelsarioServer.start();
        System.setProperty("tv.belsario.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        System.out.println("\n===== Belsario example: the TV app under a host =====");
        System.out.println("[host] server stand-in at " + server.url());

        Application app = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network through the ConnectivityManager shadow; the loop below
        // then waits for the screen controller to initialize.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.out.println("[host] network up");
        // At most 250 rounds of 20 ms, about 5 s; the run goes on either way, and the printed flag
        // shows whether initialization happened.
        for (int i = 0; i < 250 && !Belsario.getInstance().sdkCore.getScreenController().isInitialized(); i++) {
            pump(20);
        }
        System.out.println("[host] screen controller initialized: "
                + Belsario.getInstance().sdkCore.getScreenController().isInitialized());

        CastReceiverContext cast = CastReceiverContext.getInstance();
        MediaManager media = cast.getMediaManager();
        // The single sender; every command below uses its id "sender-1".
        SenderInfo sender = new SenderInfo("sender-1", "ExamplePhone/1.0", new CastLaunchRequest(null));

        step("a sender connects");
        // Calls every registered event callback directly, as the Cast framework would when a
        // sender connects.
        for (CastReceiverContext.EventCallback callback : cast.getEventCallbacks()) {
            callback.onSenderConnected(sender);
        }
        show(200);
        System.out.println("   session state: " + Belsario.getInstance().getScreenSessionState());

        step("the sender loads video 1, \"Morning News\"");
        // The position 30000 makes video 1 start 30 s in.
        media.getMediaLoadCommandCallback().onLoad("sender-1", load("news-1", "Morning News", 30000));
        // 1600 ms lets the player's posted start run and gives the messages that follow time to go
        // out before they are printed.
        show(1600);
        System.out.println("   Cast media status: " + media.getMediaInfo().getContentId()
                + " at " + media.getCurrentTime() + " ms, broadcasts " + media.getBroadcastCount());

        step("the sender loads video 2, \"Ocean Film\", while video 1 plays");
        // A second load while video 1 is still playing; the output shows the old adapter's stop
        // and the start of the new video.
        media.getMediaLoadCommandCallback().onLoad("sender-1", load("ocean-2", "Ocean Film", 0));
        show(1600);
        System.out.println("   Cast media status: " + media.getMediaInfo().getContentId()
                + " at " + media.getCurrentTime() + " ms, broadcasts " + media.getBroadcastCount());

        step("the sender pauses");
        media.getMediaCommandCallback().onPause("sender-1", new RequestData(null));
        show(900);

        step("the sender seeks to 120000 ms");
        media.getMediaCommandCallback().onSeek("sender-1", new SeekRequestData(120000L, null));
        show(900);

        step("the sender sends a custom event on the sync channel");
        // A sync message is a JSON object with type, name, data and a header holding the ssInfo
        // sender details; it is handed to the namespace listener as a string, as if sent by
        // sender-1.
        JSONObject ssInfo = new JSONObject().put("remoteFriendlyName", "Ana's phone").put("remoteDeviceId", "phone-1")
                .put("remoteDeviceType", "android").put("remoteNetworkSessionId", "net-1");
        JSONObject event = new JSONObject().put("type", "event").put("name", "like")
                .put("data", new JSONObject().put("rating", 5)).put("header", new JSONObject().put("ssInfo", ssInfo));
        cast.getMessageReceivedListener(NAMESPACE).onMessageReceived(NAMESPACE, "sender-1", event.toString());
        show(200);

        step("the sender stops casting and leaves");
        // Stop is sent before the disconnect callbacks, so the player is stopped before the sender
        // leaves; the session state printed after shows the result.
        media.getMediaCommandCallback().onStop("sender-1", new RequestData(null));
        for (CastReceiverContext.EventCallback callback : cast.getEventCallbacks()) {
            callback.onSenderDisconnected(new SenderDisconnectedEventInfo(sender, 0));
        }
        show(900);
        System.out.println("   session state: " + Belsario.getInstance().getScreenSessionState());

        // Lists only the events that reached the server by now; MetricsHub sends on a background
        // thread.
        List<JSONObject> metrics = server.getMetricsEvents();
        System.out.println("[host] metrics events the server received: " + metrics.size());
        for (JSONObject metric : metrics) {
            System.out.println("   " + metric);
        }
        System.out.println("===== end of the example run =====\n");
    }

    /**
     * Builds a Cast load request whose content id is made from the guid, with the guid repeated in
     * custom data and positionMs as the request's current time.
     */
    public static MediaLoadRequestData load(String guid, String title, long positionMs) throws Exception {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        MediaInfo info = new MediaInfo.Builder("https://videos.example/" + guid + ".mp4")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(metadata)
                .setCustomData(new JSONObject().put("guid", guid))
                .build();
        return new MediaLoadRequestData.Builder().setMediaInfo(info).setCurrentTime(positionMs).build();
    }

    public static void step(String what) {
        System.out.println("[host] " + what);
    }

    /** Lets the app run for ms (main loop and the device clock), then prints what happened. */
    public void show(long ms) throws Exception {
        pump(ms);
        // Player adapter logs appear here too, because they use the same tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ExampleAppAdapter.TAG);
        for (; appLogsShown < logs.size(); appLogsShown++) {
            System.out.println("   app      <- " + logs.get(appLogsShown).msg);
        }
        List<CastReceiverContext.SentMessage> sent = CastReceiverContext.getInstance().getSentMessages();
        for (; messagesShown < sent.size(); messagesShown++) {
            JSONObject message = new JSONObject(sent.get(messagesShown).message);
            // Status messages are shortened to guid, state and position/duration; optLong turns a
            // missing field into 0.
            if ("status".equals(message.optString("name"))) {
                System.out.println("   senders  <- status " + message.optString("guid") + " " + message.optString("videoStatus")
                        + " " + message.optLong("videoPosition") + "/" + message.optLong("videoDuration") + " ms");
            } else {
                // Other messages are printed whole, except for the header.
                message.remove("header");
                System.out.println("   senders  <- " + message);
            }
        }
    }

    /**
     * Each round sleeps 20 ms of real time and advances the main looper's clock by 20 ms, so
     * background threads and positions based on SystemClock both move on; ms is rounded up to a
     * multiple of 20 (30 gives two rounds, 0 gives none).
     */
    public static void pump(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
