/*
 * Drives an app's `MediaSessionCompat` from sender commands, mapping play, pause, seek and stop
 * onto the session controller's transport controls. The controller is taken from the session once,
 * at construction. Every command checks first that the controller and its transport controls
 * exist, and otherwise does nothing beyond logging. Video status is not read from the session.
 */
package tv.belsario.screen.api.adapter;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;

import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.utils.Logger;

public class MediaSessionCompatPlayerAdapter extends BelsarioPlayerAdapter {

    private static final String LOG_TAG = "VZBSDK_MediaSessionCompatPlayerAdapter";

    private final MediaSessionCompat mediaSessionCompat;
    private MediaControllerCompat mediaControllerCompat = null;

    public MediaSessionCompatPlayerAdapter(@NonNull MediaSessionCompat mediaSessionCompat) {
        this.mediaSessionCompat = mediaSessionCompat;
        if (mediaSessionCompat != null) {
            // Captured once; with a null session the controller stays null and every transport
            // command becomes a no-op.
            this.mediaControllerCompat = mediaSessionCompat.getController();
        } else {
            Logger.w(LOG_TAG, "MediaSessionCompat is null");
        }
    }

    public MediaSessionCompat getMediaSessionCompat() {
        return mediaSessionCompat;
    }

    @Override
    public void play() {
        Logger.v(LOG_TAG, "Play - transport controls available = " + isTransportControlsAvailable());
        if (isTransportControlsAvailable()) {
            mediaControllerCompat.getTransportControls().play();
        }
    }

    @Override
    public void pause() {
        Logger.v(LOG_TAG, "Pause - transport controls available = " + isTransportControlsAvailable());
        if (isTransportControlsAvailable()) {
            mediaControllerCompat.getTransportControls().pause();
        }
    }

    @Override
    public void seek(long positionMs) {
        Logger.v(LOG_TAG, "Seek to " + positionMs + " milliseconds - transport controls available = " + isTransportControlsAvailable());
        if (isTransportControlsAvailable()) {
            mediaControllerCompat.getTransportControls().seekTo(positionMs);
        }
    }

    @Override
    public void stop(int statusCode) {
        // The status code is only logged; the transport stop call takes no argument.
        Logger.v(LOG_TAG, "Stop with status code " + statusCode + " - transport controls available = " + isTransportControlsAvailable());
        if (isTransportControlsAvailable()) {
            mediaControllerCompat.getTransportControls().stop();
        }
    }

    @Override
    public VideoStatus getVideoStatus() {
        Logger.w(LOG_TAG, "App should override this method and send the video status");
        return null;
    }

    /**
     * Queried on each call, so every command logs availability and then checks again before
     * acting.
     */
    private boolean isTransportControlsAvailable() {
        return mediaControllerCompat != null &&
                mediaControllerCompat.getTransportControls() != null;
    }
}
