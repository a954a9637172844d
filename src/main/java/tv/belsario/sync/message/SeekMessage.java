/*
 * A command message with type "cmd" and name "seek", pairing the target video with the position to
 * jump to.
 */
package tv.belsario.sync.message;

import tv.belsario.screen.api.messages.VideoInfo;

/**
 * Asks the player to seek to a position (ms).
 */
public class SeekMessage extends SyncMessage {

    public final VideoInfo videoInfo;
    /**
     * Not range-checked here; it is stored exactly as passed.
     */
    public final long position;

    public SeekMessage(VideoInfo videoInfo, long position) {
        super("cmd", "seek");
        this.videoInfo = videoInfo;
        this.position = position;
    }

    public long getPosition() {
        return position;
    }
}
