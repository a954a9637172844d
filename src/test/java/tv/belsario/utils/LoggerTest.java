/*
 * Checks the level Logger holds after a Belsario start. The preference is set through static calls
 * and would carry into later tests, so each test ends by setting it back to DISABLE.
 */
package tv.belsario.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.BelsarioOptions;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void tearDown() {
        Logger.setLoggingPreference(BelsarioOptions.LoggingPreference.DISABLE);
    }

    /**
     * enableVerboseLogging() before initialize wins over the options' DISABLE.
     */
    @Test
    public void verboseLoggingBeforeInitializeSetsTheVerboseLevel() {
        // Replaces the singleton so getInstance returns a new object instead of one left over from
        // another test.
        Belsario.instance = new Belsario();
        Belsario belsario = Belsario.getInstance();
        belsario.setApplication(RuntimeEnvironment.getApplication());
        belsario.enableVerboseLogging();
        // The options come from a builder with nothing set.
        belsario.initialize("belsario-example-app", new BelsarioAppAdapter(), new BelsarioOptions.Builder().build());
        assertEquals(BelsarioOptions.LoggingPreference.ENABLE_VERBOSE_LEVEL, Logger.getLoggingPreference());
    }
}
