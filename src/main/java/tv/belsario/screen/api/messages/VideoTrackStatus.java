/*
 * A plain holder pairing the selected track with the list of tracks offered. Neither has a
 * default, so both getters return null until their setters run, and the list is kept as passed,
 * not copied.
 */
package tv.belsario.screen.api.messages;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The tracks a video offers and the one the player shows.
 */
public class VideoTrackStatus {

    private VideoTrackInfo currentTrack;
    private List<VideoTrackInfo> availableTracks;

    public VideoTrackInfo getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(VideoTrackInfo currentTrack) {
        this.currentTrack = currentTrack;
    }

    public List<VideoTrackInfo> getAvailableTracks() {
        return availableTracks;
    }

    public void setAvailableTracks(List<VideoTrackInfo> availableTracks) {
        this.availableTracks = availableTracks;
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoTrackStatus [ current = " + currentTrack + " available = " + availableTracks + " ]";
    }
}
