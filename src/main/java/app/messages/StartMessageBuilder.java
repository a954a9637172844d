/*
 * Builds StartMessages either straight from a VideoInfo or from Cast media info converted through
 * CastMessageConverter; the position is always the one passed in.
 */
package app.messages;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;

import app.sync.client.CastMessageConverter;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.sync.message.StartMessage;

public class StartMessageBuilder {

    public StartMessage build(VideoInfo videoInfo, long position) {
        return new StartMessage(videoInfo, position);
    }

    /**
     * Converts the Cast media info into the video to start.
     */
    public StartMessage build(MediaInfo mediaInfo, long position) {
        // The media info is wrapped in a load request with no current time set, so the start
        // position comes only from the argument.
        VideoInfo videoInfo = new CastMessageConverter().toVideoInfo(
                new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).build());
        return new StartMessage(videoInfo, position);
    }
}
