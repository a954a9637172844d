/*
 * Picks the sanitizer from VideoInfo.isLive and returns a new instance on each call. Because
 * sanitizers keep per-video state, a fresh one is needed whenever a new video starts.
 */
package playback.sanitize;

import androidx.annotation.NonNull;

import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.utils.Logger;

public final class StatusSanitizerFactory {

    private StatusSanitizerFactory() {
    }

    /**
     * Live video has no meaningful position, so LiveStatusSanitizer (zero position and duration);
     * other video gets TimedStatusSanitizer, which keeps and checks them.
     */
    @NonNull
    public static StatusSanitizer create(@NonNull VideoInfo videoInfo) {
        Logger.v(StatusSanitizer.TAG, "Creating sanitizer for " + (videoInfo.isLive() ? "live" : "timed") + " video");
        return videoInfo.isLive() ? new LiveStatusSanitizer() : new TimedStatusSanitizer();
    }
}
