/*
 * A command message with type "cmd" and name "pause", carrying the video it targets.
 */
package tv.belsario.sync.message;

import tv.belsario.screen.api.messages.VideoInfo;

public class PauseMessage extends SyncMessage {

    public final VideoInfo videoInfo;

    public PauseMessage(VideoInfo videoInfo) {
        super("cmd", "pause");
        this.videoInfo = videoInfo;
    }
}
