/*
 * A command message with type "cmd" and name "videoTrack", pairing a video with the selected
 * tracks. The list is kept as passed, not copied, so later changes to it show through.
 */
package tv.belsario.sync.message;

import java.util.List;

import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoTrackInfo;

/**
 * The tracks a sender selected for a video.
 */
public class VideoTrackMessage extends SyncMessage {

    public final VideoInfo videoInfo;
    public final List<VideoTrackInfo> tracks;

    public VideoTrackMessage(VideoInfo videoInfo, List<VideoTrackInfo> tracks) {
        super("cmd", "videoTrack");
        this.videoInfo = videoInfo;
        this.tracks = tracks;
    }

    public List<VideoTrackInfo> getTracks() {
        return tracks;
    }
}
