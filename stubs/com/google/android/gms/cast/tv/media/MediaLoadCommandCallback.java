// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv.media;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.tasks.Task;

public abstract class MediaLoadCommandCallback {
    public abstract Task<MediaLoadRequestData> onLoad(@Nullable String senderId, MediaLoadRequestData loadRequestData);
}
