/*
 * The state set shared by VideoStatus and AdStatus; both start at UNKNOWN until a report sets
 * them.
 */
package tv.belsario.screen.api.messages;

/**
 * Playback state of a video or an ad. The name is the status string sent to senders.
 * ZOMBIED marks reports that arrive after a terminal status (FINISHED, INTERRUPTED, FAILED).
 */
public enum PlaybackStatus {
    UNKNOWN,
    LOADING,
    BUFFERING,
    PLAYING,
    PAUSED_BY_USER,
    PAUSED_BY_AD,
    PAUSED_BY_UNKNOWN,
    FINISHED,
    INTERRUPTED,
    FAILED,
    ZOMBIED
}
