/*
 * Sends Cast media commands through the receiver context's command callback and checks that each
 * reaches the player adapter as the matching call. Without a video, no command reaches the player
 * and no message is sent, while the request still succeeds.
 */
package command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RequestData;
import com.google.android.gms.cast.tv.media.MediaCommandCallback;
import com.google.android.gms.cast.tv.media.SeekRequestData;

import java.util.List;

import org.junit.Test;

import app.sync.ChainTestBase;

public class CommandExtensionTest extends ChainTestBase {

    @Test
    public void castCommandsReachThePlayer() {
        client.setPlayerAdapter(video("g1"), player);
        MediaCommandCallback commands = commands();
        commands.onPlay("s1", new RequestData(null));
        commands.onPause("s1", new RequestData(null));
        commands.onSeek("s1", new SeekRequestData(7000L, null));
        // A seek request without a position is recorded as "seek 0".
        commands.onSeek("s1", new SeekRequestData(null, null));
        commands.onStop("s1", new RequestData(null));
        commands.onSelectTracksByType("s1", MediaTrack.TYPE_TEXT, List.of(new MediaTrack.Builder(3, MediaTrack.TYPE_TEXT).setLanguage("fr").build()));
        // An empty track list clears the selection, recorded as "track null".
        commands.onSelectTracksByType("s1", MediaTrack.TYPE_TEXT, List.of());
        // Runs any work the commands posted to the main looper before the recorded calls are
        // checked.
        idle();
        assertEquals(List.of("play", "pause", "seek 7000", "seek 0", "stop 101", "track 3", "track null"), calls);
    }

    @Test
    public void withoutVideoNothingIsSentAndTheRequestSucceeds() {
        client.setPlayerAdapter(null, player);
        assertTrue(commands().onPlay("s1", new RequestData(null)).isSuccessful());
        assertTrue(calls.isEmpty());
        assertTrue(cast.getSentMessages().isEmpty());
    }
}
