/*
 * The checked exception passed to SDK failure callbacks, with an optional wrapped cause such as a
 * JSONException.
 */
package tv.belsario.utils;

/**
 * An error reported to an SDK callback: a message and, where one was caught, its cause.
 */
public class BelsarioError extends Exception {

    public BelsarioError(String message) {
        super(message);
    }

    public BelsarioError(String message, Throwable cause) {
        super(message, cause);
    }
}
