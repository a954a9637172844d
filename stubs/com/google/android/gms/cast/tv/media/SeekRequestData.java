// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv.media;

import androidx.annotation.Nullable;

public class SeekRequestData {
    private final Long currentTime;
    private final Integer resumeState;

    public SeekRequestData(@Nullable Long currentTime, @Nullable Integer resumeState) {
        this.currentTime = currentTime;
        this.resumeState = resumeState;
    }

    /** The seek target in ms; null when the sender gave none. */
    @Nullable
    public Long getCurrentTime() {
        return currentTime;
    }

    @Nullable
    public Integer getResumeState() {
        return resumeState;
    }
}
