/*
 * A command message with type "cmd" and name "stop". Its reason travels as a string here, while
 * IPlayerAdapter.stop takes an int code.
 */
package tv.belsario.sync.message;

import tv.belsario.screen.api.messages.VideoInfo;

/**
 * Asks the player to stop a video; the status is a BelsarioStatusCodes debug string.
 */
public class StopMessage extends SyncMessage {

    public final VideoInfo videoInfo;
    public final String status;

    public StopMessage(VideoInfo videoInfo, String status) {
        super("cmd", "stop");
        this.videoInfo = videoInfo;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
