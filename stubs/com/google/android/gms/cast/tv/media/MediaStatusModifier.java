// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv.media;

public class MediaStatusModifier {
    private final MediaInfoModifier mediaInfoModifier;
    private final MediaTracksModifier mediaTracksModifier;

    MediaStatusModifier(MediaManager mediaManager) {
        mediaInfoModifier = new MediaInfoModifier(mediaManager);
        mediaTracksModifier = new MediaTracksModifier(mediaManager);
    }

    public MediaInfoModifier getMediaInfoModifier() {
        return mediaInfoModifier;
    }

    public MediaTracksModifier getMediaTracksModifier() {
        return mediaTracksModifier;
    }
}
