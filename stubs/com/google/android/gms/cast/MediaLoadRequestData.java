// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast;

public class MediaLoadRequestData {
    private final MediaInfo mediaInfo;
    private final long currentTime;

    private MediaLoadRequestData(MediaInfo mediaInfo, long currentTime) {
        this.mediaInfo = mediaInfo;
        this.currentTime = currentTime;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The start position in ms. */
    public long getCurrentTime() {
        return currentTime;
    }

    public static class Builder {
        private MediaInfo mediaInfo;
        private long currentTime;

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
            return this;
        }

        public MediaLoadRequestData build() {
            return new MediaLoadRequestData(mediaInfo, currentTime);
        }
    }
}
