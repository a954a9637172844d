/*
 * Turns activity start and stop callbacks into app-level foreground and background events. A
 * counter of started activities decides the transitions, and visibleActivity follows the activity
 * started last. Registered AppStateListeners hear only the moves to and from zero, not each
 * activity change.
 */
package tv.belsario.utils.appstatemonitor;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.belsario.utils.Logger;

/**
 * Follows whether the app is in the foreground and which activity is visible, from the activity
 * callbacks that AppLifecycleTracker gives it, and tells its listeners.
 */
public class AppStateMonitor {

    public static final String TAG = "VZBSDK_AppStateMonitor";

    public static volatile AppStateMonitor instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being called without
     * breaking the loop that calls it.
     */
    public final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    public int startedActivities;
    @Nullable
    public Activity visibleActivity;

    public static AppStateMonitor getInstance() {
        if (instance == null) {
            synchronized (AppStateMonitor.class) {
                if (instance == null) {
                    instance = new AppStateMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the listener once; adding it again changes nothing.
     */
    public void addListener(@NonNull AppStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull AppStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The activity last started and not yet stopped; null while the app is in the background.
     */
    @Nullable
    public Activity getVisibleActivity() {
        return visibleActivity;
    }

    /**
     * Example: A starts (count 1, foreground sent, A visible), B starts (count 2, nothing sent, B
     * visible), A stops (count 1, B stays visible), B stops (count 0, background sent, visible
     * null).
     */
    public void onActivityStarted(@NonNull Activity activity) {
        visibleActivity = activity;
        if (++startedActivities == 1) {
            Logger.v(TAG, "App in foreground");
            for (AppStateListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    public void onActivityStopped(@NonNull Activity activity) {
        if (visibleActivity == activity) {
            visibleActivity = null;
        }
        // A stop without a matching start finds the count at zero and is ignored, so the count
        // never goes negative and a later start still reports foreground.
        if (startedActivities > 0 && --startedActivities == 0) {
            Logger.v(TAG, "App in background");
            for (AppStateListener listener : listeners) {
                listener.onBackground();
            }
        }
    }
}
