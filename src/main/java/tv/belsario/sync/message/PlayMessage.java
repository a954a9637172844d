/*
 * A command message with type "cmd" and name "play", carrying the video it targets.
 */
package tv.belsario.sync.message;

import tv.belsario.screen.api.messages.VideoInfo;

public class PlayMessage extends SyncMessage {

    public final VideoInfo videoInfo;

    public PlayMessage(VideoInfo videoInfo) {
        super("cmd", "play");
        this.videoInfo = videoInfo;
    }
}
