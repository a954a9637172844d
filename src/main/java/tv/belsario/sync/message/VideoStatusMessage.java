/*
 * A status report from this screen to its senders. It flattens video metadata, playback position,
 * optional ad state and optional caption tracks into one JSON object. Unlike the command messages
 * it sets no type or name at construction, so both stay null until the caller sets them. Left
 * null, JSONObject.put drops them from the output.
 */
package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status of the video (and ad) playing on this screen, sent to the senders. The caller sets
 * its type and name. Positions and durations are in ms.
 */
public class VideoStatusMessage extends SyncMessage {

    public String guid;
    public String videoURL;
    public boolean isLive;
    public String title;
    public String subTitle;
    public String videoDescription;
    public String imageURL;

    /**
     * A free-form string; nothing in this class ties it to PlaybackStatus.
     */
    public String videoStatus;
    /**
     * Held as long, while VideoStatus holds int values, which widen without loss.
     */
    public long videoDuration;
    public long videoPosition;

    /**
     * The ad fields are set (and sent) only while an ad status is known.
     */
    public String adStatus;
    /**
     * Sent only together with adStatus; otherwise their values are never written.
     */
    public int adDuration;
    public int adPosition;
    public int adQuartile;

    public SyncTextTrackStatus closedCaptions;

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(long videoPosition) {
        this.videoPosition = videoPosition;
    }

    public void setAdStatus(String adStatus) {
        this.adStatus = adStatus;
    }

    public void setAdDuration(int adDuration) {
        this.adDuration = adDuration;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdQuartile(int adQuartile) {
        this.adQuartile = adQuartile;
    }

    public SyncTextTrackStatus getClosedCaptions() {
        return closedCaptions;
    }

    public void setClosedCaptions(SyncTextTrackStatus closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();
        // JSONObject.put drops keys whose value is null, so a sender sees a missing key instead of
        // null. For example, there is no title key when title was never set.
        json.put("guid", guid);
        json.put("videoURL", videoURL);
        // Primitive fields are always written, so a message whose duration was never set reports
        // videoDuration 0, not -1.
        json.put("isLive", isLive);
        json.put("title", title);
        json.put("subTitle", subTitle);
        json.put("videoDescription", videoDescription);
        json.put("imageURL", imageURL);
        json.put("videoStatus", videoStatus);
        json.put("videoDuration", videoDuration);
        json.put("videoPosition", videoPosition);
        // adStatus switches the whole ad block: while it is null, none of the four ad keys are
        // sent, even if adPosition was set.
        if (adStatus != null) {
            json.put("adStatus", adStatus);
            json.put("adDuration", adDuration);
            json.put("adPosition", adPosition);
            json.put("adQuartile", adQuartile);
        }
        if (closedCaptions != null) {
            // Nested as its own object built by SyncTextTrackStatus.toJSON.
            json.put("closedCaptions", closedCaptions.toJSON());
        }
        return json;
    }
}
