/*
 * Drives the media session callback of the chain's ProxyMediaSessionExtension directly. It checks
 * that each transport control reaches the player, then that rewind and fast-forward publish their
 * target positions in the session's playback state.
 */
package cast.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadata;
import android.media.session.MediaController;

import java.util.List;

import org.junit.Test;

import app.sync.ChainTestBase;

public class ProxyMediaSessionExtensionTest extends ChainTestBase {

    /** Under Robolectric the framework routes no transport controls: call the callback as the system would. */
    @Test
    public void sessionControlsReachThePlayer() {
        // A sender connects first, so "active" heads the calls before any player call.
        sender("s1", true);
        client.setPlayerAdapter(video("g1"), player);
        // find walks the chain to the extension, so the test drives the same callback the session
        // was given.
        ProxyMediaSessionExtension.MediaSessionCallback callback = find(ProxyMediaSessionExtension.class).callback;
        callback.onPlay();
        callback.onPause();
        callback.onSeekTo(4000);
        callback.onStop();
        assertEquals(List.of("active", "play", "pause", "seek 4000", "stop 101"), calls);
        // Rewind publishes its target at once, clamped to 1000 ms; its seekTo is not routed here.
        callback.onRewind();
        assertEquals(1000, callback.mediaSession.getController().getPlaybackState().getPosition());
        // Before any status gives a duration, fast-forward has no end to stop short of. The
        // framework controller here shows no metadata: give it the session's, as the system would.
        shadowOf((MediaController) callback.mediaSession.getController().getMediaController())
                .setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Title g1").build());
        callback.onFastForward();
        // With no duration known, the published target is not cut short by an end position.
        assertEquals(11000, callback.mediaSession.getController().getPlaybackState().getPosition());
    }
}
