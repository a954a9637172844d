/*
 * A command message with type "cmd" and name "start". Its video and position have the same types
 * as the two arguments of IAppAdapter.onStart.
 */
package tv.belsario.sync.message;

import tv.belsario.screen.api.messages.VideoInfo;

/**
 * Asks the app to start a video at a position (ms).
 */
public class StartMessage extends SyncMessage {

    public final VideoInfo videoInfo;
    public final long position;

    public StartMessage(VideoInfo videoInfo, long position) {
        super("cmd", "start");
        this.videoInfo = videoInfo;
        this.position = position;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public long getPosition() {
        return position;
    }
}
