/*
 * Builds a SeekMessage for the video with the target position passed through unchecked.
 */
package app.messages;

import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.sync.message.SeekMessage;

public class SeekMessageBuilder {

    public SeekMessage build(VideoInfo videoInfo, long position) {
        return new SeekMessage(videoInfo, position);
    }
}
