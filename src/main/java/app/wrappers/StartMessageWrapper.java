/*
 * Wraps a StartMessage to expose its video and position and to give a short one-line form for
 * logs.
 */
package app.wrappers;

import androidx.annotation.NonNull;

import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.sync.message.StartMessage;

/**
 * Reads a start message for logs and for the start of a video.
 */
public class StartMessageWrapper {

    public final StartMessage startMessage;

    public StartMessageWrapper(@NonNull StartMessage startMessage) {
        this.startMessage = startMessage;
    }

    public VideoInfo getVideoInfo() {
        return startMessage.getVideoInfo();
    }

    public long getPosition() {
        return startMessage.getPosition();
    }

    @NonNull
    @Override
    public String toString() {
        VideoInfo videoInfo = getVideoInfo();
        // A message without a video prints "null" for it instead of failing; the position is
        // printed as stored.
        return "StartMessage [ video = " + (videoInfo != null ? videoInfo.toShortInlineString() : null) + " position = " + getPosition() + " ]";
    }
}
