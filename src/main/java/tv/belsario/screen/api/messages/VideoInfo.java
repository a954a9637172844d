/*
 * Describes one video, with its display metadata, stream and DRM details and a list of tracks, and
 * lets it travel between Android components as a Parcelable. Constructors chain down to the
 * no-argument one, which sets every string to empty, both JSON fields to empty objects and tracks
 * to an empty list, before the chosen values are laid over them. writeToParcel and the Parcel
 * constructor must handle fields in the same order, with the two JSON objects carried as text.
 * Identity for equals and hashCode rests on the GUID alone.
 */
package tv.belsario.screen.api.messages;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo implements Parcelable{

    /**
     * Video Metadata
     */
    private String guid;
    private String luid;
    private String title;
    private String subtitle;
    private String description;
    private boolean isLive;
    private String imageURL;
    /**
     * Free-form JSON; in a parcel it travels as its string form and is parsed back on read.
     */
    private JSONObject customMetadata;

    /**
     * Stream Information
     */
    private String videoURL;
    private JSONObject customStreamInfo;
    private String protocolType;
    private String drmType;
    private String drmLicenseURL;
    private String drmCustomData;
    private List<VideoTrackInfo> tracks;

    /**
     * Later constructors call this one first, so any field they do not set keeps these empty
     * defaults; for example, new VideoInfo("g1", true) has title "" and an empty track list.
     */
    public VideoInfo() {
        this.guid = "";
        this.luid = "";
        this.title = "";
        this.subtitle = "";
        this.description = "";
        this.isLive = false;
        this.imageURL = "";
        this.customMetadata = new JSONObject();
        this.videoURL = "";
        this.customStreamInfo = new JSONObject();
        this.protocolType = "";
        this.drmType = "";
        this.drmLicenseURL = "";
        this.drmCustomData = "";
        this.tracks = new ArrayList<>();
    }

    public VideoInfo(String guid) {
        this();
        this.guid = guid;
    }

    public VideoInfo(String guid, boolean isLive) {
        this(guid);
        this.isLive = isLive;
    }

    public VideoInfo(String guid, String videoURL, boolean isLive) {
        this(guid, isLive);
        this.videoURL = videoURL;
    }

    public VideoInfo(String guid, String title, String subtitle, String imageURL, String videoURL, boolean isLive) {
        this(guid, isLive);
        this.title = title;
        this.subtitle = subtitle;
        this.imageURL = imageURL;
        this.videoURL = videoURL;
    }

    /**
     * The given list is stored by reference, so later changes the caller makes to it show up in
     * this object.
     */
    public VideoInfo(String guid, String title, String subtitle, String imageURL, String videoURL, boolean isLive, List<VideoTrackInfo> tracks) {
        this(guid, isLive);
        this.title = title;
        this.subtitle = subtitle;
        this.imageURL = imageURL;
        this.videoURL = videoURL;
        this.tracks = tracks;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read or write
     * without the other shifts every later field.
     */
    private VideoInfo(Parcel in) {
        guid = in.readString();
        luid = in.readString();
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        // isLive was written as byte 1 or 0, so any nonzero byte reads as true.
        isLive = in.readByte() != 0;
        imageURL = in.readString();
        // If the stored text does not parse as JSON, an empty object is used rather than failing
        // the whole unparcel.
        try {
            customMetadata = new JSONObject(in.readString());
        } catch (JSONException e) {
            customMetadata = new JSONObject();
        }
        videoURL = in.readString();
        try {
            customStreamInfo = new JSONObject(in.readString());
        } catch (JSONException e) {
            customStreamInfo = new JSONObject();
        }
        protocolType = in.readString();
        drmType = in.readString();
        drmLicenseURL = in.readString();
        drmCustomData = in.readString();
        tracks = new ArrayList<>();
        // The track class's loader lets readList rebuild the VideoTrackInfo elements written by
        // writeList.
        in.readList(tracks, VideoTrackInfo.class.getClassLoader());
    }

    /**
     * Android finds this public static field by name to rebuild instances from a Parcel; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /**
     * Strings and isLive are copied by value, but the setters store references, so the copy shares
     * the same customMetadata, customStreamInfo and tracks objects with this one, and changes to
     * them show in both.
     */
    public VideoInfo copy() {
        VideoInfo vi = new VideoInfo();
        vi.setGUID(this.guid);
        vi.setLUID(this.luid);
        vi.setTitle(this.title);
        vi.setSubtitle(this.subtitle);
        vi.setDescription(this.description);
        vi.setLive(this.isLive);
        vi.setImageURL(this.imageURL);
        vi.setCustomMetadata(this.customMetadata);
        vi.setVideoURL(this.videoURL);
        vi.setCustomStreamInfo(this.customStreamInfo);
        vi.setProtocolType(this.protocolType);
        vi.setDrmType(this.drmType);
        vi.setDrmLicenseURL(this.drmLicenseURL);
        vi.setDrmCustomData(this.drmCustomData);
        vi.setTracks(this.tracks);
        return vi;
    }

    /**
     * Accessors
     */

    public String getGUID() {
        return guid;
    }

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public void setLUID(String luid) { this.luid = luid; }

    public String getLUID() {
        return luid;
    }

    public String getTitle() { return title; }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        this.isLive = live;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public JSONObject getCustomMetadata() {
        return customMetadata;
    }

    public void setCustomMetadata(JSONObject customMetadata) {
        this.customMetadata = customMetadata;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public JSONObject getCustomStreamInfo() {
        return customStreamInfo;
    }

    public void setCustomStreamInfo(JSONObject customStreamInfo) {
        this.customStreamInfo = customStreamInfo;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getDrmType() { return drmType; }

    public void setDrmType(String drmType) { this.drmType = drmType; }

    public String getDrmLicenseURL() { return drmLicenseURL; }

    public void setDrmLicenseURL(String drmLicenseURL) { this.drmLicenseURL = drmLicenseURL; }

    public String getDrmCustomData() { return drmCustomData; }

    public void setDrmCustomData(String drmCustomData) { this.drmCustomData = drmCustomData; }

    public void setTracks(List<VideoTrackInfo> tracks) { this.tracks = tracks; }

    public List<VideoTrackInfo> getTracks() { return tracks; }

    /**
     * Only the GUID is compared: two objects with GUID "a" but different titles or URLs are equal.
     */
    @Override
    public boolean equals(Object v) {
        boolean retVal = false;

        if (v instanceof VideoInfo) {
            VideoInfo vi = (VideoInfo) v;
            retVal =  this.guid.equals(vi.getGUID());
        }

        return retVal;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal objects land in the same
        // hash bucket.
        return Objects.hashCode(guid);
    }

    @NonNull
    @Override
    public String toString() {
        // The description is cut to its first 20 characters: a 50-character one shows 20, and a
        // 5-character one shows whole. Tracks print through the list's own toString.
        return   "\n\n\tGUID             = " + guid
                + "\n\tLUID            = " + luid
                + "\n\tTitle            = " + title
                + "\n\tSubtitle         = " + subtitle
                + "\n\tDescription      = " + description.substring(0, Math.min(20, description.length()))
                + "\n\tLive             = " + isLive
                + "\n\tImage URL        = " + imageURL
                + "\n\tCustomMetadata   = " + customMetadata.toString()
                + "\n\tVideo URL        = " + videoURL
                + "\n\tCustomStreamInfo = " + customStreamInfo.toString()
                + "\n\tProtocol type    = " + protocolType
                + "\n\tDRM type         = " + drmType
                + "\n\tDRM License URL  = " + drmLicenseURL
                + "\n\tDRM custom data  = " + drmCustomData
                + "\n\tTracks           = " + tracks;
    }

    public String toShortInlineString() {

        // %-12s pads each URL on the right to at least 12 characters without cutting longer ones,
        // so "abc" becomes "abc" plus nine spaces. The line ends with a newline.
        return String.format("guid=%s title=%s imageUrl=%-12s videoUrl=%-12s \n", guid, title, imageURL, videoURL);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeString(guid);
        out.writeString(luid);
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(description);
        out.writeByte((byte) (isLive ? 1 : 0));
        out.writeString(imageURL);
        // JSON fields go out as their text form, which the Parcel constructor parses back on read.
        out.writeString(customMetadata.toString());
        out.writeString(videoURL);
        out.writeString(customStreamInfo.toString());
        out.writeString(protocolType);
        out.writeString(drmType);
        out.writeString(drmLicenseURL);
        out.writeString(drmCustomData);
        // Tracks are written last, so the reader's readList call must also come last.
        out.writeList(tracks);
    }
}
