/*
 * Models playback with a stored position plus the uptime at which playing last resumed. While
 * PLAYING, the position is worked out on each read. Every state change first folds the elapsed
 * time into positionMs. open stores the video and posts play and the ready callback to the main
 * looper, so callers see LOADING until that loop runs.
 */
package tv.belsario.example;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoInfo;

/**
 * A tiny stand-in for the app's own player: it keeps the video, the position, the duration and the
 * state, and its clock is the device's uptime.
 */
public class ExamplePlayer {

    /**
     * Work posted by open runs only when the main looper is run, so the start happens on a later
     * turn of the loop, never inside open.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public VideoInfo video;
    public PlaybackStatus state = PlaybackStatus.UNKNOWN;
    public long durationMs;
    public long positionMs;
    public long playingSince;

    /**
     * Opens the video; once the player has it (the next turn of the main loop here), it plays and
     * calls ready.
     */
    public void open(VideoInfo video, long positionMs, Runnable ready) {
        this.video = video;
        this.positionMs = positionMs;
        // Every video gets the same fixed duration of 600000 ms.
        this.durationMs = 10 * 60 * 1000;
        state = PlaybackStatus.LOADING;
        handler.post(() -> {
            play();
            ready.run();
        });
    }

    public long getPosition() {
        if (state != PlaybackStatus.PLAYING) {
            return positionMs;
        }
        // Example: positionMs 30000, resumed at uptime 5000 and read at uptime 6600 gives 31600;
        // the result never passes durationMs.
        return Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - playingSince);
    }

    public void play() {
        // Folding in the elapsed time first keeps the position right when play is called while
        // already playing.
        positionMs = getPosition();
        playingSince = SystemClock.uptimeMillis();
        state = PlaybackStatus.PLAYING;
    }

    public void pause() {
        positionMs = getPosition();
        state = PlaybackStatus.PAUSED_BY_USER;
    }

    public void seek(long ms) {
        positionMs = ms;
        // Resetting the start time makes time count from the new position when seeking while
        // playing; while paused, getPosition ignores playingSince.
        playingSince = SystemClock.uptimeMillis();
    }

    public void stop() {
        positionMs = getPosition();
        state = PlaybackStatus.INTERRUPTED;
    }
}
