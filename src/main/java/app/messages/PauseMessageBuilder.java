/*
 * Wraps the video info in a new PauseMessage; the builder keeps no state.
 */
package app.messages;

import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.sync.message.PauseMessage;

public class PauseMessageBuilder {

    public PauseMessage build(VideoInfo videoInfo) {
        return new PauseMessage(videoInfo);
    }
}
