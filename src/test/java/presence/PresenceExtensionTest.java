/*
 * Checks that presence reports "active" for the first sender to connect and "inactive" only when
 * the last of several senders leaves, as recorded in calls.
 */
package presence;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import app.sync.ChainTestBase;

public class PresenceExtensionTest extends ChainTestBase {

    @Test
    public void firstSenderActivatesLastOneLeavingDeactivates() {
        sender("a", true);
        sender("b", true);
        sender("a", false);
        assertEquals(List.of("active"), calls);
        sender("b", false);
        assertEquals(List.of("active", "inactive"), calls);
    }
}
