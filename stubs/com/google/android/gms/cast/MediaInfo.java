// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast;

import org.json.JSONObject;

import java.util.List;

/**
 * Carries a media item's content ID, URL, stream type, content type, metadata, custom data and
 * tracks, all set through Builder, whose build returns the one instance it has been filling.
 */
public class MediaInfo {
    public static final int STREAM_TYPE_INVALID = -1;
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private String contentUrl;
    private int streamType = STREAM_TYPE_NONE;
    private String contentType;
    private MediaMetadata metadata;
    private JSONObject customData;
    private List<MediaTrack> mediaTracks;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    /** Null unless the sender set one. */
    public String getContentUrl() {
        return contentUrl;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getContentType() {
        return contentType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    /** Null unless tracks were set. */
    public List<MediaTrack> getMediaTracks() {
        return mediaTracks;
    }

    @Override
    public String toString() {
        return "MediaInfo{" + contentId + ", url " + contentUrl + ", stream " + streamType + ", " + contentType + "}";
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setContentUrl(String contentUrl) {
            mediaInfo.contentUrl = contentUrl;
            return this;
        }

        public Builder setStreamType(int streamType) {
            mediaInfo.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mediaInfo.metadata = metadata;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            mediaInfo.customData = customData;
            return this;
        }

        public Builder setMediaTracks(List<MediaTrack> mediaTracks) {
            mediaInfo.mediaTracks = mediaTracks;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
