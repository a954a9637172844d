/*
 * Runs once for each player report together with the current ad flags. The caller then uses the
 * same status object, so whatever sanitize changes is what goes out, and a false return means
 * nothing goes out.
 */
package playback.sanitize;

import androidx.annotation.NonNull;

import tv.belsario.screen.api.messages.VideoStatus;

/**
 * Normalizes the player's reports before they are sent. Each sanitizer keeps the last status it
 * kept, so one instance serves one video.
 */
public interface StatusSanitizer {

    String TAG = "VZBSDK_StatusSanitizer";

    /**
     * Changes videoStatus in place.
     * @param inAd whether an ad is playing
     * @param autoplay whether an ad pod is active (the monitor passes its adPodActive flag)
     * @return false when the status must be dropped
     */
    boolean sanitize(@NonNull VideoStatus videoStatus, boolean inAd, boolean autoplay);
}
