/*
 * A mutable holder of an ad's playback state. It starts at UNKNOWN with quartile 0, and position
 * and duration stay at -1 until their setters are called. toString serves log lines.
 */
package tv.belsario.screen.api.messages;

import androidx.annotation.NonNull;

/**
 * Playback status of the ad that plays. Position and duration are in milliseconds, -1 when
 * unknown; mQuartile is the last quartile reached (0 to 4).
 */
public class AdStatus {

    /**
     * Public fields set directly, unlike position and duration, which go through setters.
     */
    public PlaybackStatus mPlaybackStatus = PlaybackStatus.UNKNOWN;
    public int mQuartile = 0;

    private int position = -1;
    private int duration = -1;

    public AdStatus() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdStatus [ status = " + mPlaybackStatus + " quartile = " + mQuartile
                + " position = " + position + " duration = " + duration + " ]";
    }
}
