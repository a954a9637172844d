/*
 * Converts a VideoInfo to a Cast MediaInfo and back with CastMessageConverter, and checks what
 * survives: URLs, the live flag, protocol, DRM, custom stream info and tracks, with an unsupported
 * track dropped. It also checks the reverse conversion for a load whose custom data has no guid,
 * and the language given to a track that lacks one.
 */
package app.sync.client;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaTrack;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoTrackInfo;

@RunWith(RobolectricTestRunner.class)
public class CastMessageConverterTest {

    @Test
    public void videoInfoGoesToMediaInfoAndBack() throws Exception {
        VideoInfo video = new VideoInfo("guid-1", "Title", "Sub", "http://img/1.png", "http://video/1.m3u8", true,
                Arrays.asList(
                        new VideoTrackInfo.Builder(4, 1).setLanguage("de").setName("Deutsch").setSubtype(2)
                                .setCustomData(new JSONObject().put("k", "v")).build(),
                        // type 0 has no Cast track type: dropped
                        new VideoTrackInfo.Builder(5, 0).build()));
        video.setProtocolType("application/x-mpegurl");
        video.setDrmType("widevine");
        video.setCustomStreamInfo(new JSONObject().put("cdn", "a"));

        CastMessageConverter converter = new CastMessageConverter();
        MediaInfo mediaInfo = converter.toMediaInfo(video);
        assertEquals("http://video/1.m3u8", mediaInfo.getContentId());
        // The live flag true passed to the VideoInfo becomes a live stream type.
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, mediaInfo.getStreamType());
        MediaTrack castTrack = mediaInfo.getMediaTracks().get(0);
        // Only one track remains after conversion, so index 0 is the builder's track with id 4.
        assertEquals(1, mediaInfo.getMediaTracks().size());
        assertEquals(MediaTrack.SUBTYPE_CAPTIONS, castTrack.getSubtype());

        VideoInfo back = converter.toVideoInfo(new MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).build());
        assertEquals("guid-1", back.getGUID());
        // Both the GUID and the LUID read back as the same guid.
        assertEquals("guid-1", back.getLUID());
        assertEquals("http://img/1.png", back.getImageURL());
        // The video URL travels as the content id, as the assertion on getContentId above shows.
        assertEquals("http://video/1.m3u8", back.getVideoURL());
        assertEquals(true, back.isLive());
        assertEquals("application/x-mpegurl", back.getProtocolType());
        assertEquals("widevine", back.getDrmType());
        assertEquals("a", back.getCustomStreamInfo().getString("cdn"));
        VideoTrackInfo track = back.getTracks().get(0);
        assertEquals(1, back.getTracks().size());
        assertEquals(4, track.getId());
        // After the round trip the track type is given in Cast's terms, TYPE_TEXT, not as the
        // builder's own number.
        assertEquals(MediaTrack.TYPE_TEXT, track.getType());
        assertEquals("de", track.getLanguage());
        assertEquals("Deutsch", track.getName());
        assertEquals("v", track.getCustomData().getString("k"));

        // custom data without a guid, as a generic sender sends it, still gives the rest
        VideoInfo generic = converter.toVideoInfo(new MediaLoadRequestData.Builder().setMediaInfo(
                new MediaInfo.Builder("http://video/2.mp4").setCustomData(new JSONObject().put("k", "v")).build()).build());
        // A missing guid gives an empty GUID rather than an exception, and the content id still
        // becomes the video URL.
        assertEquals("", generic.getGUID());
        assertEquals("http://video/2.mp4", generic.getVideoURL());

        // a track without a language is given English
        assertEquals("en", converter.toVideoTrackInfo(new MediaTrack.Builder(6, MediaTrack.TYPE_AUDIO).build()).getLanguage());
    }
}
