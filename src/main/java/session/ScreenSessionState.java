/*
 * NO_SESSION is also what BelsarioSdkCore reports before any controller exists.
 */
package session;

/**
 * Whether any sender is connected to this screen.
 */
public enum ScreenSessionState {
    NO_SESSION,
    SENDERS_CONNECTED
}
