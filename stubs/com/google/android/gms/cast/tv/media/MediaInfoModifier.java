// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv.media;

import com.google.android.gms.cast.MediaInfo;

/** Writes into its MediaManager's record. */
public class MediaInfoModifier {
    private final MediaManager mediaManager;

    MediaInfoModifier(MediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    public void setDataFromMediaInfo(MediaInfo mediaInfo) {
        mediaManager.mediaInfo = mediaInfo;
    }
}
