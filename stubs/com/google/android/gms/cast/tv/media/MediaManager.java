// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv.media;

import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the callbacks the project registers and records the media status it sets; the host reads
 * both back through the getters.
 */
public class MediaManager {
    private MediaLoadCommandCallback mediaLoadCommandCallback;
    private MediaCommandCallback mediaCommandCallback;
    private final MediaStatusModifier mediaStatusModifier = new MediaStatusModifier(this);
    private MediaSessionCompat.Token sessionCompatToken;
    private int broadcastCount;
    MediaInfo mediaInfo;
    long currentTime;
    final Map<Integer, List<MediaTrack>> activeTracksByType = new HashMap<>();
    long[] activeTrackIds;

    public void setMediaLoadCommandCallback(MediaLoadCommandCallback callback) {
        mediaLoadCommandCallback = callback;
    }

    public void setMediaCommandCallback(MediaCommandCallback callback) {
        mediaCommandCallback = callback;
    }

    public MediaStatusModifier getMediaStatusModifier() {
        return mediaStatusModifier;
    }

    /** Takes the media info and the current time (ms) of the load. */
    public void setDataFromLoad(MediaLoadRequestData loadRequestData) {
        mediaInfo = loadRequestData.getMediaInfo();
        currentTime = loadRequestData.getCurrentTime();
    }

    public void broadcastMediaStatus() {
        // Only counts the calls and sends nothing, unlike the Cast library, which broadcasts the
        // current media status to the connected senders.
        broadcastCount++;
    }

    public void setSessionCompatToken(MediaSessionCompat.Token token) {
        sessionCompatToken = token;
    }

    // Host side

    public MediaLoadCommandCallback getMediaLoadCommandCallback() {
        return mediaLoadCommandCallback;
    }

    public MediaCommandCallback getMediaCommandCallback() {
        return mediaCommandCallback;
    }

    /** The media info last set, by setDataFromLoad or setDataFromMediaInfo. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The current time (ms) of the last setDataFromLoad. */
    public long getCurrentTime() {
        return currentTime;
    }

    public MediaSessionCompat.Token getSessionCompatToken() {
        return sessionCompatToken;
    }

    public int getBroadcastCount() {
        return broadcastCount;
    }

    /** The tracks last set active for the type, or null. */
    public List<MediaTrack> getActiveTracksByType(int type) {
        return activeTracksByType.get(type);
    }

    /** The active track ids last set, or null. */
    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }
}
