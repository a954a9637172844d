/*
 * Exercises the sanitizers that rewrite a player's reported VideoStatus in place; sanitize returns
 * false for a status that is dropped and true otherwise, with the status possibly changed. The
 * factory must return a LiveStatusSanitizer for a live VideoInfo, and the rules for terminal
 * states are run against both kinds. The ad, autoplay, near-end and stall rules are checked on the
 * concrete classes. Each sanitizer keeps state between calls, so the order of calls inside a test
 * is part of what is tested.
 */
package playback.sanitize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoStatus;

@RunWith(RobolectricTestRunner.class)
public class StatusSanitizerTest {

    /**
     * Builds a status for GUID "guid"; a position or duration of 0 is what the stall test treats
     * as a missing value.
     */
    private static VideoStatus status(PlaybackStatus playbackStatus, int position, int duration) {
        VideoStatus status = new VideoStatus("guid");
        status.mPlaybackStatus = playbackStatus;
        status.setPosition(position);
        status.setDuration(duration);
        return status;
    }

    /**
     * Requires sanitize to keep the status, then reads back the playback status from the same
     * object, which sanitize may have rewritten.
     */
    private static PlaybackStatus apply(StatusSanitizer sanitizer, VideoStatus status, boolean inAd, boolean autoplay) {
        assertTrue(sanitizer.sanitize(status, inAd, autoplay));
        return status.mPlaybackStatus;
    }

    /**
     * Returns the live sanitizer and the non-live one from the factory, both new, so each test
     * starts with no state left over from another.
     */
    private static StatusSanitizer[] both() {
        StatusSanitizer live = StatusSanitizerFactory.create(new VideoInfo("guid", true));
        assertTrue(live instanceof LiveStatusSanitizer);
        return new StatusSanitizer[]{live, StatusSanitizerFactory.create(new VideoInfo("guid", false))};
    }

    @Test
    public void terminalStatusBeforeAnyIsDropped() {
        // A FINISHED or INTERRUPTED status with no earlier status is rejected by both kinds.
        for (StatusSanitizer sanitizer : both()) {
            assertFalse(sanitizer.sanitize(status(PlaybackStatus.FINISHED, 1000, 60000), false, false));
            assertFalse(sanitizer.sanitize(status(PlaybackStatus.INTERRUPTED, 1000, 60000), false, false));
        }
    }

    @Test
    public void everyStatusAfterTerminalIsZombied() {
        // The order matters: PLAYING passes, FAILED passes as a terminal status, and a PLAYING
        // after it comes back as ZOMBIED.
        for (StatusSanitizer sanitizer : both()) {
            assertEquals(PlaybackStatus.PLAYING, apply(sanitizer, status(PlaybackStatus.PLAYING, 1000, 60000), false, false));
            assertEquals(PlaybackStatus.FAILED, apply(sanitizer, status(PlaybackStatus.FAILED, 2000, 60000), false, false));
            assertEquals(PlaybackStatus.ZOMBIED, apply(sanitizer, status(PlaybackStatus.PLAYING, 3000, 60000), false, false));
        }
    }

    @Test
    public void adAndAutoplayOverrideTheReportedStatus() {
        LiveStatusSanitizer live = new LiveStatusSanitizer();
        VideoStatus inAd = status(PlaybackStatus.PLAYING, 5000, 60000);
        // Inside an ad the status is PAUSED_BY_AD even with autoplay set, and the position is
        // reset, here from 5000 to 0.
        assertEquals(PlaybackStatus.PAUSED_BY_AD, apply(live, inAd, true, true));
        assertEquals(0, inAd.getPosition());
        // autoplay forces BUFFERING, shown as LOADING until the video has played once
        assertEquals(PlaybackStatus.LOADING, apply(live, status(PlaybackStatus.PLAYING, 0, 0), false, true));
        // A reported UNKNOWN with no ad and no autoplay becomes PLAYING, which counts as having
        // played, so the next autoplay status comes back as BUFFERING instead of LOADING.
        assertEquals(PlaybackStatus.PLAYING, apply(live, status(PlaybackStatus.UNKNOWN, 0, 0), false, false));
        assertEquals(PlaybackStatus.BUFFERING, apply(live, status(PlaybackStatus.PLAYING, 0, 0), false, true));
        assertEquals(PlaybackStatus.PAUSED_BY_USER, apply(live, status(PlaybackStatus.PAUSED_BY_UNKNOWN, 0, 0), false, false));
        // the end of the video is kept whatever autoplay says
        assertEquals(PlaybackStatus.FINISHED, apply(live, status(PlaybackStatus.FINISHED, 0, 0), false, true));
        // The timed sanitizer applies the same ad rule.
        assertEquals(PlaybackStatus.PAUSED_BY_AD, apply(new TimedStatusSanitizer(), status(PlaybackStatus.PLAYING, 5000, 60000), true, false));
    }

    @Test
    public void nearTheEndIsFinished() {
        // With 1.5 s left (598500 of 600000), a reported PLAYING is turned into FINISHED.
        TimedStatusSanitizer playing = new TimedStatusSanitizer();
        assertEquals(PlaybackStatus.FINISHED, apply(playing, status(PlaybackStatus.PLAYING, 598500, 600000), false, false));

        TimedStatusSanitizer interrupted = new TimedStatusSanitizer();
        // A separate instance with 20 s left stays PLAYING; an INTERRUPTED with 10 s left is then
        // taken as FINISHED.
        assertEquals(PlaybackStatus.PLAYING, apply(interrupted, status(PlaybackStatus.PLAYING, 580000, 600000), false, false));
        assertEquals(PlaybackStatus.FINISHED, apply(interrupted, status(PlaybackStatus.INTERRUPTED, 590000, 600000), false, false));
    }

    @Test
    public void stalledPositionIsBuffering() {
        TimedStatusSanitizer timed = new TimedStatusSanitizer();
        // Records position 10000, duration 600000 and the time they were seen, which the following
        // calls compare against.
        apply(timed, status(PlaybackStatus.PLAYING, 10000, 600000), false, false);
        // a missing position is filled from the last one; within 3 s that is no stall
        VideoStatus recent = status(PlaybackStatus.PLAYING, 0, 0);
        assertEquals(PlaybackStatus.PLAYING, apply(timed, recent, false, false));
        assertEquals(10000, recent.getPosition());
        assertEquals(600000, recent.getDuration());

        // Moves the last progress time 4 s into the past, beyond the 3 s window, without sleeping
        // in the test.
        timed.lastPositionTime -= 4000;
        // A pause is passed through unchanged even after the gap; only a status that claims
        // PLAYING is turned into BUFFERING.
        assertEquals(PlaybackStatus.PAUSED_BY_USER, apply(timed, status(PlaybackStatus.PAUSED_BY_USER, 0, 0), false, false));
        assertEquals(PlaybackStatus.BUFFERING, apply(timed, status(PlaybackStatus.PLAYING, 0, 0), false, false));
        // the same position reported again is no progress either
        assertEquals(PlaybackStatus.BUFFERING, apply(timed, status(PlaybackStatus.PLAYING, 10000, 600000), false, false));
    }
}
