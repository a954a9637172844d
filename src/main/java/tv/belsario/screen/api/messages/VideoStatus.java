/*
 * A mutable snapshot of a video's playback: the status, two ids, and position and duration. The
 * copy constructor and copy() let a caller take an independent snapshot of another instance. Every
 * field is a String, an int or an enum constant, so later changes to the source do not show
 * through the copy.
 */
package tv.belsario.screen.api.messages;

import androidx.annotation.NonNull;

/**
 * Playback status of a video as the player reports it. Position and duration are in
 * milliseconds, -1 when unknown.
 */
public class VideoStatus {

    public PlaybackStatus mPlaybackStatus = PlaybackStatus.UNKNOWN;
    public String mGUID;
    public String mLUID;

    private int position = -1;
    private int duration = -1;

    public VideoStatus() {
    }

    /**
     * Only the GUID is set; the status stays UNKNOWN and the position and duration stay at -1.
     */
    public VideoStatus(String guid) {
        this.mGUID = guid;
    }

    public VideoStatus(@NonNull VideoStatus other) {
        copy(other);
    }

    /**
     * Copies every field of from into this status.
     */
    public void copy(@NonNull VideoStatus from) {
        // Overwrites every field, ids included. Copying from a status whose mLUID is null
        // therefore clears this one's mLUID.
        mPlaybackStatus = from.mPlaybackStatus;
        mGUID = from.mGUID;
        mLUID = from.mLUID;
        position = from.position;
        duration = from.duration;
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
        return "VideoStatus [ status = " + mPlaybackStatus + " guid = " + mGUID + " luid = " + mLUID
                + " position = " + position + " duration = " + duration + " ]";
    }
}
