/*
 * Handles the SDK's calls into the example app. Sender presence is only logged. A start opens the
 * shared ExamplePlayer and registers an ExamplePlayerAdapter for that video once the player
 * reports it is ready. A custom event is logged and answered with a "thanks" event that carries
 * the sender's name and the current title.
 */
package tv.belsario.example;

import android.util.Log;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoInfo;

/**
 * What the example app does when the SDK calls it.
 */
public class ExampleAppAdapter extends BelsarioAppAdapter {

    /**
     * ExamplePlayerAdapter logs under this tag as well, and ExampleRun prints only log entries
     * with it, so changing it changes what the host shows.
     */
    public static final String TAG = "ExampleApp";

    /**
     * The application's single player; every player adapter created on a start wraps this same
     * instance.
     */
    public final ExamplePlayer player;

    public ExampleAppAdapter(ExamplePlayer player) {
        this.player = player;
    }

    @Override
    public void onSendersActive() {
        Log.i(TAG, "senders active: show the casting badge");
    }

    @Override
    public void onSendersInactive() {
        Log.i(TAG, "senders gone: hide the casting badge");
    }

    /**
     * Starts playback; the player adapter is handed to the SDK once the player has the video, not
     * from inside onStart.
     */
    @Override
    public void onStart(@NonNull final VideoInfo videoInfo, long positionMs) {
        Log.i(TAG, "onStart " + videoInfo.getTitle() + " (" + videoInfo.getGUID() + ") at " + positionMs + " ms");
        // The callback runs after play() in the player's posted task, so the SDK gets the adapter
        // only once the player is already PLAYING, never while it is LOADING.
        player.open(videoInfo, positionMs,
                () -> Belsario.getInstance().setPlayerAdapter(videoInfo, new ExamplePlayerAdapter(player)));
    }

    /**
     * Shows the sender's event and answers it.
     */
    @Override
    public void onEvent(@NonNull CustomEvent event) {
        // A missing sender info gives "?" both in the log line and as the reply's "to" value.
        String from = event.getSenderInfo() == null ? "?" : event.getSenderInfo().getFriendlyName();
        Log.i(TAG, "onEvent " + event.getEventType() + " " + event.getEventData() + " from " + from);
        try {
            // Before any video is opened the title is null, and JSONObject.put with a null value
            // removes the key, so the reply then carries only "to".
            JSONObject reply = new JSONObject().put("to", from).put("title", player.video == null ? null : player.video.getTitle());
            Belsario.getInstance().getEventManager().sendEvent("thanks", reply);
        } catch (JSONException e) {
            Log.e(TAG, "Could not build the reply", e);
        }
    }
}
