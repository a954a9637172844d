/*
 * Callbacks that AppStateMonitor sends when its count of started activities rises from zero or
 * falls back to zero.
 */
package tv.belsario.utils.appstatemonitor;

public interface AppStateListener {

    /**
     * The app has come to the foreground: one of its activities is visible again.
     */
    void onForeground();

    /**
     * The app has gone to the background: none of its activities is visible.
     */
    void onBackground();
}
