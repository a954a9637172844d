// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaTrack;

import java.util.List;

/** Writes into its MediaManager's record. */
public class MediaTracksModifier {
    private final MediaManager mediaManager;

    MediaTracksModifier(MediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    public void setActiveTracksByType(int type, List<MediaTrack> mediaTracks) {
        mediaManager.activeTracksByType.put(type, mediaTracks);
    }

    public void setActiveTrackIds(long[] trackIds) {
        mediaManager.activeTrackIds = trackIds;
    }
}
