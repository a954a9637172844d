/*
 * Covers the message objects: the Parcelable round trip of VideoInfo with its tracks, its copy and
 * equality, and how CustomEvent and SigninEvent read JSON. fromJSON is called several times on the
 * same object to show which fields a later JSON overwrites, clears or keeps.
 */
package tv.belsario.screen.api.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void videoInfoRoundTripsThroughAParcelWithItsTracks() throws Exception {
        List<VideoTrackInfo> tracks = new ArrayList<>();
        // Track id 7; the language set as Locale.CANADA_FRENCH is read back as the tag "fr-CA".
        tracks.add(new VideoTrackInfo.Builder(7, 1).setLanguage(Locale.CANADA_FRENCH).setName("French")
                .setSubtype(2).setCustomData(new JSONObject().put("k", "v")).build());
        VideoInfo video = new VideoInfo("guid", "Title", "Sub", "http://img", "http://video", true, tracks);

        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // Rewinds the parcel to the start; without this the read would begin after the written
        // data.
        parcel.setDataPosition(0);
        VideoInfo read = VideoInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Title", read.getTitle());
        assertEquals(true, read.isLive());
        VideoTrackInfo track = read.getTracks().get(0);
        assertEquals(7, track.getId());
        assertEquals("fr-CA", track.getLanguage());
        assertEquals(2, track.getSubtype());
        assertEquals("v", track.getCustomData().getString("k"));

        // copy is shallow and equality goes by GUID alone
        VideoInfo copy = video.copy();
        assertSame(tracks, copy.getTracks());
        copy.setTitle("Other");
        assertEquals(video, copy);
        assertNotEquals(video, new VideoInfo("other"));
    }

    @Test
    public void customEventFromJson() throws Exception {
        CustomEvent event = new CustomEvent();
        event.fromJSON(new JSONObject("{\"type\":\"like\",\"data\":{\"id\":3}}"));
        assertEquals("like", event.getEventType());
        assertEquals(3, event.getEventData().getInt("id"));

        // A JSON without "type" and with "data" as a string clears both fields set by the previous
        // call.
        event.fromJSON(new JSONObject("{\"data\":\"text\"}"));
        assertNull(event.getEventType());
        assertNull(event.getEventData());
    }

    @Test
    public void signinEventFromJsonKeepsFieldsThatAreAbsent() throws Exception {
        // The first JSON sets userId, token and customData, and the second replaces the token with
        // t2. Its customData of 5 is not an object and leaves customData null. With no userId in
        // the second JSON and no authInfo in the third, u1 is kept, and a refresh token that was
        // never given stays null.
        SigninEvent event = new SigninEvent();
        event.fromJSON(new JSONObject("{\"authInfo\":{\"userId\":\"u1\",\"accessToken\":\"t1\",\"customData\":{\"a\":1}}}"));
        event.fromJSON(new JSONObject("{\"authInfo\":{\"accessToken\":\"t2\",\"customData\":5}}"));
        event.fromJSON(new JSONObject("{\"other\":{}}"));
        assertEquals("u1", event.getUserId());
        assertEquals("t2", event.getAccessToken());
        assertNull(event.getRefreshToken());
        assertNull(event.getCustomData());
    }
}
