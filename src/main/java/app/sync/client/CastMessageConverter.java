/*
 * Converts between Cast media objects and the SDK's VideoInfo and VideoTrackInfo in both
 * directions. toVideoInfo reads a MediaLoadRequestData for its custom data, metadata, URL, stream
 * type and tracks, and it hands the custom-data JSON to appendCustomMetadata to unpack.
 * toMediaInfo builds the reverse, writing the same customMetadata, customStreamInfo and drmInfo
 * keys plus version and sender OS tags. Two switch methods map track type and subtype codes to
 * Cast constants, and unmatched codes fall to the unknown constant. JSON errors are logged, and
 * conversion keeps whatever was already filled in.
 */
package app.sync.client;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.build.BuildConfig;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoTrackInfo;
import tv.belsario.utils.Logger;

@SuppressLint("LongLogTag")
public class CastMessageConverter {
    public static final String TAG = "VZBSDK_GCTVConverter";

    @Nullable
    public VideoInfo toVideoInfo(MediaLoadRequestData loadRequest) {
        Log.v(TAG, "convertLoadRequestToVideo");
        // Null is returned only when the request or its MediaInfo is missing; any other problem
        // still yields a VideoInfo.
        if (loadRequest == null) return null;

        MediaInfo mediaInfo = loadRequest.getMediaInfo();
        if (mediaInfo == null) return null;

        MediaMetadata metadata = mediaInfo.getMetadata();
        VideoInfo videoInfo = new VideoInfo();
        try {

            // guid and luid
            if (mediaInfo.getCustomData() != null && mediaInfo.getCustomData().has("guid")) {
                // GUID and LUID both come from "guid". If that key is missing, both stay "".
                videoInfo.setGUID(mediaInfo.getCustomData().getString("guid"));
                videoInfo.setLUID(mediaInfo.getCustomData().getString("guid"));
            }

            // Title, subtitle and image are read only when metadata exists; otherwise the
            // VideoInfo keeps its defaults for them.
            if (metadata != null) {
                videoInfo.setTitle(metadata.getString(MediaMetadata.KEY_TITLE));
                videoInfo.setSubtitle(metadata.getString(MediaMetadata.KEY_SUBTITLE));

                // Only the first image is kept; any further images are dropped.
                if (metadata.getImages().size() > 0) {
                    WebImage image = metadata.getImages().get(0);
                    videoInfo.setImageURL(image.getUrl().toString());
                }
            }

            String videoUrl = mediaInfo.getContentId();
            // The content URL wins over the content ID when set: a request with both yields the
            // URL, and one with only the ID yields the ID.
            if (mediaInfo.getContentUrl() != null) {
                videoUrl = mediaInfo.getContentUrl();
            }
            videoInfo.setVideoURL(videoUrl);

            videoInfo.setLive(mediaInfo.getStreamType() == MediaInfo.STREAM_TYPE_LIVE);
            videoInfo.setProtocolType(mediaInfo.getContentType());

            // Custom data that lacks the guid key still reaches appendCustomMetadata here.
            if (mediaInfo.getCustomData() != null) {
                appendCustomMetadata(videoInfo, mediaInfo.getCustomData());
            }

            // parse audio/text tracks
            List<VideoTrackInfo> tracksInfoData = new ArrayList<>();
            if (mediaInfo.getMediaTracks() != null) {
                for (MediaTrack track : mediaInfo.getMediaTracks()) {
                    tracksInfoData.add(toVideoTrackInfo(track));
                }
            }
            videoInfo.setTracks(tracksInfoData);

        } catch (JSONException e) {
            Logger.e(TAG, "JSONException occurred while converting MediaLoadRequest to VideoInfo", e);
        }

        return videoInfo;
    }

    @NonNull
    public MediaInfo toMediaInfo(@NonNull VideoInfo videoInfo) {
        int streamType = videoInfo.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED;
        String contentType = videoInfo.getProtocolType();
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoInfo.getTitle());
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, videoInfo.getSubtitle());
        mediaMetadata.addImage(new WebImage(Uri.parse(videoInfo.getImageURL()), 0, 0));

        JSONObject customJsonObject = new JSONObject();
        try {
            // These keys line up with the ones toVideoInfo and appendCustomMetadata read back
            // (guid, customMetadata, customStreamInfo, drmInfo with its three fields).
            customJsonObject.put("vzbVersion", BuildConfig.VERSION_NAME);
            customJsonObject.put("vzbSenderOS", "android_tv");

            customJsonObject.put("guid", videoInfo.getGUID());

            JSONObject drmJson = new JSONObject();
            drmJson.put("drmType", videoInfo.getDrmType());
            drmJson.put("drmLicenseURL", videoInfo.getDrmLicenseURL());
            drmJson.put("drmCustomData", videoInfo.getDrmCustomData());
            customJsonObject.put("drmInfo", drmJson);

            customJsonObject.put("customStreamInfo", videoInfo.getCustomStreamInfo());
            customJsonObject.put("customMetadata", videoInfo.getCustomMetadata());
        } catch (JSONException e) {
            Logger.w(TAG, e.getLocalizedMessage());
        }

        List<MediaTrack> trackList = new ArrayList<>();
        List<VideoTrackInfo> videoTrackInfoList = videoInfo.getTracks();
        if (videoTrackInfoList != null) {
            for (VideoTrackInfo videoTrackInfo : videoTrackInfoList) {
                // A track whose conversion throws IllegalArgumentException is logged and skipped,
                // so the remaining tracks are still sent.
                try {
                    trackList.add(toMediaTrack(videoTrackInfo));
                } catch (IllegalArgumentException e) {
                    Logger.w(TAG, e.getLocalizedMessage());
                }
            }
        }

        String contentId = videoInfo.getVideoURL();
        // Fallback order is video URL, then GUID, then the literal "UNKNOWN"; for example an empty
        // URL with GUID "g1" gives content ID "g1".
        if (TextUtils.isEmpty(contentId)) {
            Logger.w(TAG, "Using guid as contentID because URL is empty");
            contentId = videoInfo.getGUID();
            if (TextUtils.isEmpty(contentId)) {
                Logger.w(TAG, "Using UNKNOWN as content ID because URL and GUID are empty");
                // The following line ensures that contentId should never be empty/null
                contentId = "UNKNOWN";
            }
        }

        return new MediaInfo.Builder(contentId).setStreamType(streamType).setContentType(contentType)
                .setMetadata(mediaMetadata).setCustomData(customJsonObject).setMediaTracks(trackList).build();
    }

    /**
     * Language is set twice; the second call passes the track's Locale, or Locale.ENGLISH when it
     * has none.
     */
    public VideoTrackInfo toVideoTrackInfo(MediaTrack mediaTrack) {
        return new VideoTrackInfo.Builder(mediaTrack.getId(), mediaTrack.getType())
                .setContentId(mediaTrack.getContentId())
                .setContentType(mediaTrack.getContentType())
                .setLanguage(mediaTrack.getLanguage())
                .setName(mediaTrack.getName())
                .setLanguage(mediaTrack.getLanguageLocale() != null ? mediaTrack.getLanguageLocale() : Locale.ENGLISH)
                .setSubtype(mediaTrack.getSubtype())
                .setCustomData(mediaTrack.getCustomData())
                .build();
    }

    /**
     * Type and subtype go through the switch mappings below, so unmapped codes become Cast's
     * unknown constants rather than being passed through.
     */
    public MediaTrack toMediaTrack(VideoTrackInfo videoTrackInfo) throws IllegalArgumentException {
        return new MediaTrack.Builder(videoTrackInfo.getId(), toCastTrackType(videoTrackInfo))
                .setContentId(videoTrackInfo.getContentId())
                .setContentType(videoTrackInfo.getContentType())
                .setCustomData(videoTrackInfo.getCustomData())
                .setLanguage(videoTrackInfo.getLanguage())
                .setName(videoTrackInfo.getName())
                .setSubtype(toCastTextSubtype(videoTrackInfo)).build();
    }

    public final int toCastTextSubtype(VideoTrackInfo videoTrackInfo) {
        int castSubType = MediaTrack.SUBTYPE_UNKNOWN;

        // Input codes 0 to 5 map in order to none, subtitles, captions, descriptions, chapters and
        // metadata; for example 2 gives SUBTYPE_CAPTIONS and 9 gives SUBTYPE_UNKNOWN.
        switch (videoTrackInfo.getSubtype()) {
            case 0:
                castSubType = MediaTrack.SUBTYPE_NONE;
                break;
            case 1:
                castSubType = MediaTrack.SUBTYPE_SUBTITLES;
                break;
            case 2:
                castSubType = MediaTrack.SUBTYPE_CAPTIONS;
                break;
            case 3:
                castSubType = MediaTrack.SUBTYPE_DESCRIPTIONS;
                break;
            case 4:
                castSubType = MediaTrack.SUBTYPE_CHAPTERS;
                break;
            case 5:
                castSubType = MediaTrack.SUBTYPE_METADATA;
                break;
            default:
                break;
        }

        return castSubType;
    }

    public final int toCastTrackType(VideoTrackInfo videoTrackInfo) {
        int castTrackType = MediaTrack.TYPE_UNKNOWN;

        // Code 1 is text, 2 audio and 3 video; 0 or any other value gives TYPE_UNKNOWN.
        switch (videoTrackInfo.getType()) {
            case 1:
                castTrackType = MediaTrack.TYPE_TEXT;
                break;
            case 2:
                castTrackType = MediaTrack.TYPE_AUDIO;
                break;
            case 3:
                castTrackType = MediaTrack.TYPE_VIDEO;
                break;
            default:
                break;
        }

        return castTrackType;
    }

    public final void appendCustomMetadata(@NonNull VideoInfo videoInfo, @NonNull JSONObject customData) {
        // getJSONObject and getString throw on a missing key, and one catch covers all five reads,
        // so order matters: without customMetadata none of the later fields are set, and without
        // drmInfo the DRM fields stay unset while the first two are kept.
        try {
            videoInfo.setCustomMetadata(customData.getJSONObject("customMetadata"));

            videoInfo.setCustomStreamInfo(customData.getJSONObject("customStreamInfo"));

            videoInfo.setDrmType(customData.getJSONObject("drmInfo").getString("drmType"));
            videoInfo.setDrmLicenseURL(customData.getJSONObject("drmInfo").getString("drmLicenseURL"));
            videoInfo.setDrmCustomData(customData.getJSONObject("drmInfo").getString("drmCustomData"));
        } catch (JSONException e) {
            Logger.e(TAG, "JSONException occurred while appending custom metadata during " +
                    "conversion of MediaLoadRequest to VideoInfo", e);
        }
    }
}
