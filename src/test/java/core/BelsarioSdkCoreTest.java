/*
 * Checks two start paths of the SDK under Robolectric: an app whose fetched config is inactive
 * must ignore a player adapter completely, and a start with background init must still bring the
 * screen controller up. The shared counter polls is bumped by the test player each time its status
 * is read, so a count of zero proves no status polling ever happened.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.screen.ScreenHost;

import com.google.android.gms.cast.tv.CastReceiverContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import session.ScreenSessionState;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.BelsarioOptions;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoStatus;

@RunWith(RobolectricTestRunner.class)
public class BelsarioSdkCoreTest {

    /**
     * Number of getVideoStatus calls on the test player; stays 0 unless something reads the
     * adapter's status.
     */
    public int polls;

    /**
     * Player whose commands all do nothing, so the only way to see it being used is through polls.
     */
    public final BelsarioPlayerAdapter player = new BelsarioPlayerAdapter() {
        public void play() {}
        public void pause() {}
        public void seek(long ms) {}
        public void stop(int statusCode) {}

        public VideoStatus getVideoStatus() {
            polls++;
            return new VideoStatus("guid-1");
        }
    };

    @Test
    public void screenThatIsNotActiveIgnoresSetPlayerAdapter() throws Exception {
        Belsario belsario = ScreenHost.start("belsario-inactive-app", new BelsarioAppAdapter(), null);
        // Waits until the config JSON has "data", so the adapter is set after the inactive config
        // is known and not while the fetch is still pending.
        assertTrue(ScreenHost.await(() -> ConfigManager.getInstance().getJson().has("data")));
        shadowOf(Looper.getMainLooper()).idle();

        belsario.setPlayerAdapter(new VideoInfo("guid-1"), player);
        // Gives background work 800 ms to poll the adapter if it were going to; the idle after it
        // runs anything that work posted to the main looper.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();

        // Four signs that the adapter was ignored: the controller never initialized, the player
        // was never polled, nothing was sent over Cast, and no session exists.
        assertFalse(belsario.sdkCore.getScreenController().isInitialized());
        assertEquals(0, polls);
        assertTrue(CastReceiverContext.getInstance().getSentMessages().isEmpty());
        assertEquals(ScreenSessionState.NO_SESSION, belsario.getScreenSessionState());
    }

    @Test
    public void initInBackgroundStillStartsTheScreenOnTheNetwork() throws Exception {
        BelsarioOptions options = new BelsarioOptions.Builder().setShouldInitInBackground(true).build();
        Belsario belsario = ScreenHost.start("belsario-example-app", new BelsarioAppAdapter(), options);

        // With background init the controller is still expected to reach the initialized state
        // once the network fetch is done.
        assertTrue(ScreenHost.await(() -> belsario.sdkCore.getScreenController().isInitialized()));
    }
}
