// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast.tv.media;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RequestData;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/** Sender media commands. A command the app does not override answers a failed task. */
public class MediaCommandCallback {

    private static <T> Task<T> notHandled(String command) {
        return Tasks.forException(new UnsupportedOperationException(command + " not handled"));
    }

    public Task<Void> onPlay(@Nullable String senderId, RequestData requestData) {
        return notHandled("play");
    }

    public Task<Void> onPause(@Nullable String senderId, RequestData requestData) {
        return notHandled("pause");
    }

    public Task<Void> onSeek(@Nullable String senderId, SeekRequestData seekRequestData) {
        return notHandled("seek");
    }

    public Task<Void> onSelectTracksByType(@Nullable String senderId, int type, List<MediaTrack> mediaTracks) {
        return notHandled("selectTracksByType");
    }

    public Task<Void> onSetTextTrackStyle(@Nullable String senderId, TextTrackStyle textTrackStyle) {
        return notHandled("setTextTrackStyle");
    }

    public Task<Void> onStop(@Nullable String senderId, RequestData requestData) {
        return notHandled("stop");
    }
}
