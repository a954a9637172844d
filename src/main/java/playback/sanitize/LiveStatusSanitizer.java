/*
 * Turns live-video player reports into the few states sent for live playback. A terminal report is
 * dropped if no session has started, or else kept as it is. After a kept terminal state every
 * report becomes ZOMBIED. Otherwise UNKNOWN, ad, autoplay and pre-play buffering are rewritten,
 * and position and duration are zeroed. lastStatus and playedOnce carry state between calls, so
 * the result for a report depends on the reports before it.
 */
package playback.sanitize;

import androidx.annotation.NonNull;

import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.utils.Logger;

/**
 * Normalizes a player status in place and returns false only when the update should be dropped.
 * lastStatus holds the last status that was kept.
 */
public class LiveStatusSanitizer implements StatusSanitizer {

    /**
     * Updated through copy and never reassigned, so it never points at a caller's status object.
     */
    public VideoStatus lastStatus = new VideoStatus();

    /**
     * Set once a PLAYING status is kept and never reset in this class, so it covers a single
     * video.
     */
    public boolean playedOnce = false;

    @Override
    public boolean sanitize(@NonNull VideoStatus videoStatus, boolean inAd, boolean autoplay) {
        Logger.v(TAG, "BEFORE sanitizing video = " + videoStatus);

        // A terminal report arriving while the last kept status is still UNKNOWN is dropped
        // instead of ending a session that never started.
        if ((videoStatus.mPlaybackStatus == PlaybackStatus.INTERRUPTED ||
                videoStatus.mPlaybackStatus == PlaybackStatus.FINISHED)
                && lastStatus.mPlaybackStatus == PlaybackStatus.UNKNOWN) {
            Logger.v(TAG, "AFTER sanitizing video = DROPPED");
            return false;
        }

        if (lastStatus != null
                && (lastStatus.mPlaybackStatus == PlaybackStatus.INTERRUPTED
                || lastStatus.mPlaybackStatus == PlaybackStatus.FINISHED
                || lastStatus.mPlaybackStatus == PlaybackStatus.FAILED)) {
            // After INTERRUPTED, FINISHED or FAILED has been kept, every later report becomes
            // ZOMBIED. lastStatus is not updated here, so it stays terminal.
            videoStatus.mPlaybackStatus = PlaybackStatus.ZOMBIED;
            Logger.v(TAG, "AFTER sanitizing video = " + videoStatus);
            return true;
        }

        // A terminal report is kept as it is, so an ad or autoplay does not rewrite it.
        if(videoStatus.mPlaybackStatus == PlaybackStatus.INTERRUPTED
                || videoStatus.mPlaybackStatus == PlaybackStatus.FINISHED
                || videoStatus.mPlaybackStatus == PlaybackStatus.FAILED) {
            if (lastStatus != null) {
                lastStatus.copy(videoStatus);
            }
            Logger.v(TAG, "AFTER sanitizing video = " + videoStatus);
            return true;
        }

        // remove playback status unknown
        if (videoStatus.mPlaybackStatus == PlaybackStatus.UNKNOWN) {
            // Rewriting UNKNOWN first lets the ad and autoplay rules below apply to it; for
            // example UNKNOWN with inAd becomes PLAYING, then PAUSED_BY_AD.
            videoStatus.mPlaybackStatus = PlaybackStatus.PLAYING;
        }

        // The order matters. Autoplay forces BUFFERING, an ad then overrides it, and BUFFERING
        // before the first PLAYING becomes LOADING.
        if (autoplay && !inAd && PlaybackStatus.PAUSED_BY_AD != videoStatus.mPlaybackStatus) {
            videoStatus.mPlaybackStatus = PlaybackStatus.BUFFERING;
        }

        if (inAd && PlaybackStatus.PAUSED_BY_AD != videoStatus.mPlaybackStatus) {
            videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_AD;
        }

        // Example: before any PLAYING was kept, autoplay without an ad turns PLAYING into
        // BUFFERING above and then into LOADING here; after a PLAYING was kept it stays BUFFERING.
        if (!inAd && PlaybackStatus.BUFFERING == videoStatus.mPlaybackStatus && !playedOnce) {
            videoStatus.mPlaybackStatus = PlaybackStatus.LOADING;
        }

        if (!inAd && PlaybackStatus.PAUSED_BY_UNKNOWN == videoStatus.mPlaybackStatus) {
            videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_USER;
        }

        // Checked after the rewrites, so a PLAYING report that autoplay turned into BUFFERING does
        // not count as played.
        if(videoStatus.mPlaybackStatus == PlaybackStatus.PLAYING) {
            playedOnce = true;
        }

        // Kept non-terminal statuses always carry zero position and duration.
        videoStatus.setPosition(0);
        videoStatus.setDuration(0);

        Logger.v(TAG, "AFTER sanitizing video = " + videoStatus);
        if (lastStatus != null) {
            lastStatus.copy(videoStatus);
        }

        return true;
    }
}
