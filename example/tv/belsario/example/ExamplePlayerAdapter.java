/*
 * Forwards the SDK's play, pause, seek and stop commands to ExamplePlayer, logging each under the
 * app's tag, and builds VideoStatus snapshots from the player's fields. On stop it also
 * unregisters itself from the SDK.
 */
package tv.belsario.example;

import android.util.Log;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.BelsarioStatusCodes;
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter;
import tv.belsario.screen.api.messages.VideoStatus;

/**
 * Lets the SDK drive the example player and read its status.
 */
public class ExamplePlayerAdapter extends BelsarioPlayerAdapter {

    public final ExamplePlayer player;

    public ExamplePlayerAdapter(ExamplePlayer player) {
        this.player = player;
    }

    @Override
    public void play() {
        Log.i(ExampleAppAdapter.TAG, "player: play");
        player.play();
    }

    @Override
    public void pause() {
        // The log comes before pause, so it shows the live position at the moment of the command.
        Log.i(ExampleAppAdapter.TAG, "player: pause at " + player.getPosition() + " ms");
        player.pause();
    }

    @Override
    public void seek(long ms) {
        Log.i(ExampleAppAdapter.TAG, "player: seek to " + ms + " ms");
        player.seek(ms);
    }

    /**
     * The SDK is done with this video: the app drops the adapter. On a switch this also makes the
     * SDK start the next video through onStart.
     */
    @Override
    public void stop(int statusCode) {
        // Reads player.video, which open has set; this adapter is registered only after open has
        // run.
        Log.i(ExampleAppAdapter.TAG, "player: stop " + player.video.getTitle() + " ("
                + BelsarioStatusCodes.debugString(statusCode) + ")");
        player.stop();
        // Unregistered only after the player has moved to INTERRUPTED.
        Belsario.getInstance().resetPlayerAdapter();
    }

    @Override
    public VideoStatus getVideoStatus() {
        VideoStatus status = new VideoStatus(player.video.getGUID());
        status.mPlaybackStatus = player.state;
        // Position and duration are cast to int milliseconds; the fixed 600000 ms duration fits
        // easily.
        status.setPosition((int) player.getPosition());
        status.setDuration((int) player.durationMs);
        return status;
    }
}
