/*
 * Normalizes each incoming VideoStatus in place before it is passed on, using state kept across
 * calls: a copy of the previous result, the last positive position and duration, and the time the
 * position last changed. sanitize returns false only to drop an INTERRUPTED or FINISHED report
 * while the remembered status is still UNKNOWN, and true otherwise. Once a terminal status
 * (INTERRUPTED, FINISHED or FAILED) is stored, every later report is rewritten as ZOMBIED and the
 * stored state is left unchanged. Call order matters, because each call reads the remembered state
 * and then overwrites it.
 */
package playback.sanitize;

import androidx.annotation.NonNull;

import java.util.Calendar;

import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.utils.Logger;

/**
 * Works like LiveStatusSanitizer but keeps position and duration. It fills gaps from the last known
 * values, infers FINISHED near the end, and infers BUFFERING when the position stalls.
 */
public class TimedStatusSanitizer implements StatusSanitizer {

    /**
     * Holds the previous sanitized result, refreshed by copy at the end of each non-zombie call.
     * Its status decides the drop and ZOMBIED branches.
     */
    public VideoStatus lastStatus = new VideoStatus();

    /**
     * Holds -1 until a positive position arrives. It is written back into reports that lack a
     * position, so a -1 later forces LOADING or PAUSED_BY_AD.
     */
    public int lastPosition = -1;

    /**
     * Same -1 convention as lastPosition, but for the duration.
     */
    public int lastDuration = -1;

    /**
     * This is when a new positive position last arrived, used for the 3000 ms stall check.
     */
    public long lastPositionTime = Calendar.getInstance().getTimeInMillis();

    @Override
    public boolean sanitize(@NonNull VideoStatus videoStatus, boolean inAd, boolean autoplay) {
        Logger.v(TAG, "BEFORE sanitizing video = " + videoStatus.toString());

        if (videoStatus.mPlaybackStatus == PlaybackStatus.INTERRUPTED ||
                videoStatus.mPlaybackStatus == PlaybackStatus.FINISHED) {
            // A terminal report with no known prior state is discarded rather than stored, so it
            // cannot start zombie mode.
            if(lastStatus.mPlaybackStatus == PlaybackStatus.UNKNOWN) {
                Logger.v(TAG, "AFTER sanitizing video = DROPPED");
                return false;
            }
        }

        if (lastStatus != null
                && (lastStatus.mPlaybackStatus == PlaybackStatus.INTERRUPTED
                || lastStatus.mPlaybackStatus == PlaybackStatus.FINISHED
                || lastStatus.mPlaybackStatus == PlaybackStatus.FAILED)) {
            // Terminal state is sticky, so nothing here ever moves the stored status back out of
            // it.
            videoStatus.mPlaybackStatus = PlaybackStatus.ZOMBIED;
            Logger.v(TAG, "AFTER sanitizing video = " + videoStatus);
            return true;
        }

        if (videoStatus.mPlaybackStatus == PlaybackStatus.FINISHED || videoStatus.mPlaybackStatus == PlaybackStatus.INTERRUPTED || videoStatus.mPlaybackStatus == PlaybackStatus.FAILED) {

            if (videoStatus.getPosition() != -1 && videoStatus.getDuration() != -1) {
                // A terminal report within 15000 of the duration counts as a normal end, e.g.
                // position 586000 and duration 600000 gives 601000 >= 600000, so FINISHED.
                if (videoStatus.getPosition() + 15000 >= videoStatus.getDuration()) {
                    videoStatus.mPlaybackStatus = PlaybackStatus.FINISHED;
                }
            }

            if (lastStatus != null) {
                // Storing the terminal status makes every later call take the ZOMBIED branch.
                lastStatus.copy(videoStatus);
            }

            Logger.v(TAG, "AFTER sanitizing video = " + videoStatus);

            return true;
        }

        // A zero or negative position is replaced by the last positive one. The stall timer only
        // restarts when a new positive position arrives.
        if (videoStatus.getPosition() > 0) {
            // Repeating the same position leaves the stall timer running, which lets the 3000 ms
            // check fire.
            if (videoStatus.getPosition() != lastPosition) {
                lastPositionTime = Calendar.getInstance().getTimeInMillis();
            }
            lastPosition = videoStatus.getPosition();
        } else {
            videoStatus.setPosition(lastPosition);
        }

        if (videoStatus.getDuration() > 0) {
            lastDuration = videoStatus.getDuration();
        } else {
            videoStatus.setDuration(lastDuration);
        }

        // A position beyond the duration is treated as unknown
        if(videoStatus.getPosition() > videoStatus.getDuration()) {
            videoStatus.setDuration(-1);
            videoStatus.setPosition(-1);
        }

        // remove playback status unknown
        if (videoStatus.mPlaybackStatus == PlaybackStatus.UNKNOWN) {
            videoStatus.mPlaybackStatus = PlaybackStatus.PLAYING;
        }

        // Autoplay outside an ad starts as BUFFERING, and the later checks may still replace it.
        if (autoplay && !inAd && PlaybackStatus.PAUSED_BY_AD != videoStatus.mPlaybackStatus) {
            videoStatus.mPlaybackStatus = PlaybackStatus.BUFFERING;
        }

        if (inAd && PlaybackStatus.PAUSED_BY_AD != videoStatus.mPlaybackStatus) {
            videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_AD;
        }

        if (!inAd && PlaybackStatus.PAUSED_BY_UNKNOWN == videoStatus.mPlaybackStatus) {
            videoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_USER;
        }

        // Without both values the status falls back to LOADING, or to PAUSED_BY_AD during an ad.
        if ((videoStatus.getDuration() == -1 || videoStatus.getPosition() == -1) && ((inAd && PlaybackStatus.PAUSED_BY_AD != videoStatus.mPlaybackStatus) || (!inAd && PlaybackStatus.LOADING != videoStatus.mPlaybackStatus))) {
            videoStatus.mPlaybackStatus = inAd ? PlaybackStatus.PAUSED_BY_AD : PlaybackStatus.LOADING;
        }

        if (lastStatus != null && videoStatus.getPosition() != -1) {

            // Uses a tighter margin than the 15000 above, e.g. position 58500 and duration 60000
            // gives FINISHED. Storing that status zombies the following calls.
            if (videoStatus.getPosition() + 2000 >= videoStatus.getDuration()) {
                videoStatus.mPlaybackStatus = PlaybackStatus.FINISHED;
            } else if (lastStatus.getPosition() == videoStatus.getPosition()) {

                // This counts as a stall only when the position matches the previous result and
                // more than 3000 ms have passed since a new positive position arrived.
                if (Calendar.getInstance().getTimeInMillis() - lastPositionTime > 3000) {
                    if (!inAd && videoStatus.mPlaybackStatus != PlaybackStatus.PAUSED_BY_USER && videoStatus.mPlaybackStatus != PlaybackStatus.BUFFERING && videoStatus.mPlaybackStatus != PlaybackStatus.FINISHED && videoStatus.mPlaybackStatus != PlaybackStatus.INTERRUPTED) {
                        videoStatus.mPlaybackStatus = PlaybackStatus.BUFFERING;
                    }
                }

            }
        }

        if (lastStatus != null) {
            lastStatus.copy(videoStatus);
        }

        Logger.v(TAG, "AFTER sanitizing video = " + videoStatus);
        return true;
    }
}
