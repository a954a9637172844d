/*
 * Builds a StopMessage that pairs the video with a status string passed through unchanged.
 */
package app.messages;

import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.sync.message.StopMessage;

public class StopMessageBuilder {

    /**
     * status is a BelsarioStatusCodes debug string.
     */
    public StopMessage build(VideoInfo videoInfo, String status) {
        return new StopMessage(videoInfo, status);
    }
}
