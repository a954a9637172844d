/*
 * Checks Cast loads while a video is playing. A repeat load of the same GUID does nothing. A load
 * of another GUID stops the player with 102, and the new video starts only when resetPlayerAdapter
 * is called.
 */
package video;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import app.sync.ChainTestBase;

public class StartVideoExtensionTest extends ChainTestBase {

    @Test
    public void loadOfAnotherVideoStopsThenStartsItOnReset() throws Exception {
        load("g1", 0);
        client.setPlayerAdapter(started, player);
        load("g1", 0);
        load("g2", 3000);
        assertEquals(List.of("onStart g1 0", "stop 102"), calls);
        client.resetPlayerAdapter(false);
        assertEquals(List.of("onStart g1 0", "stop 102", "onStart g2 3000"), calls);
    }
}
