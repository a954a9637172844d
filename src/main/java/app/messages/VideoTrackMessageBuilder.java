/*
 * Builds a VideoTrackMessage for the video by converting each Cast MediaTrack into a
 * VideoTrackInfo.
 */
package app.messages;

import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;
import java.util.List;

import app.sync.client.CastMessageConverter;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoTrackInfo;
import tv.belsario.sync.message.VideoTrackMessage;

public class VideoTrackMessageBuilder {

    public VideoTrackMessage build(VideoInfo videoInfo, List<MediaTrack> mediaTracks) {
        CastMessageConverter converter = new CastMessageConverter();
        List<VideoTrackInfo> tracks = new ArrayList<>();
        // Tracks are converted one by one in the order given; an empty list gives a message with
        // no tracks.
        for (MediaTrack mediaTrack : mediaTracks) {
            tracks.add(converter.toVideoTrackInfo(mediaTrack));
        }
        return new VideoTrackMessage(videoInfo, tracks);
    }
}
