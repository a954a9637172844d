/*
 * Callbacks the SDK makes into the app: senders become active or inactive, a video should start at
 * a position, or a custom event arrives.
 */
package tv.belsario.screen.api.adapter;

import androidx.annotation.NonNull;

import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoInfo;

/**
 * What the app hears from the SDK: senders coming and going, a video to start and custom events.
 */
public interface IAppAdapter {

    void onSendersActive();

    void onSendersInactive();

    /**
     * The app starts playback of videoInfo at positionMs, and calls setPlayerAdapter once its
     * player has the video.
     */
    void onStart(@NonNull VideoInfo videoInfo, long positionMs);

    /**
     * Receives one custom event at a time; the argument is non-null by contract.
     */
    void onEvent(@NonNull CustomEvent customEvent);
}
