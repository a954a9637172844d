/*
 * Wraps the video info in a new PlayMessage; the builder keeps no state.
 */
package app.messages;

import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.sync.message.PlayMessage;

public class PlayMessageBuilder {

    public PlayMessage build(VideoInfo videoInfo) {
        return new PlayMessage(videoInfo);
    }
}
