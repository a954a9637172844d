/*
 * Plays video g1 through ChainTestBase's player and follows what the status monitor does with it.
 * Each polled status goes to senders as an "upd" "status" message and is mirrored into the Cast
 * MediaManager and a proxy media session. resetPlayerAdapter sends INTERRUPTED, stops polling and
 * releases the session.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.gms.cast.tv.media.MediaManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import app.sync.ChainTestBase;
import cast.session.ProxyMediaSessionExtension;
import tv.belsario.screen.api.messages.PlaybackStatus;

public class VideoStatusMonitorExtensionTest extends ChainTestBase {

    /** A sender is connected and the player plays g1; returns the first status sent. */
    public JSONObject playing() throws Exception {
        sender("s1", true);
        player.status.mPlaybackStatus = PlaybackStatus.PLAYING;
        player.status.setPosition(1000);
        player.status.setDuration(60000);
        client.setPlayerAdapter(video("g1"), player);
        return awaitStatus();
    }

    @Test
    public void polledStatusGoesToSendersAndIntoCast() throws Exception {
        JSONObject status = playing();
        assertEquals(List.of("upd", "status", "PLAYING", "g1", "Title g1"), List.of(status.getString("type"),
                status.getString("name"), status.getString("videoStatus"), status.getString("guid"), status.getString("title")));
        assertEquals(1000, status.getLong("videoPosition"));
        assertEquals(60000, status.getLong("videoDuration"));
        MediaManager mediaManager = cast.getMediaManager();
        assertEquals("http://v/g1", mediaManager.getMediaInfo().getContentId());
        assertTrue(mediaManager.getBroadcastCount() >= 2);
        ProxyMediaSessionExtension proxy = find(ProxyMediaSessionExtension.class);
        // The MediaManager is given the proxy extension's session token, and that session's
        // playback state mirrors the polled status: STATE_PLAYING at position 1000.
        assertEquals(proxy.mediaSession.getSessionToken(), mediaManager.getSessionCompatToken());
        PlaybackStateCompat state = proxy.mediaSession.getController().getPlaybackState();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state.getState());
        assertEquals(1000, state.getPosition());
    }

    @Test
    public void resetSendsInterruptedStopsPollingAndReleasesTheSession() throws Exception {
        playing();
        client.resetPlayerAdapter(false);
        List<JSONObject> sent = sent();
        // The last message sent to senders must carry INTERRUPTED.
        assertEquals("INTERRUPTED", sent.get(sent.size() - 1).getString("videoStatus"));
        // A null statusTask means the polling was stopped; the player no longer counts as playing,
        // and the session and its token are both cleared.
        assertNull(find(VideoStatusMonitorExtension.class).statusTask);
        assertFalse(client.isVideoPlaying());
        assertNull(find(ProxyMediaSessionExtension.class).mediaSession);
        assertNull(cast.getMediaManager().getSessionCompatToken());
        // with no session left, a reset still reaches the core and clears the video
        client.resetPlayerAdapter(true);
        assertNull(client.getVideoInfo());
    }
}
