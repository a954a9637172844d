/*
 * Forwards only activity starts and stops to the shared AppStateMonitor. It registers itself with
 * the application in its constructor, so building one is all the setup it needs. The other
 * callbacks exist only because the interface requires them and do nothing.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * Registers with the application for activity callbacks and feeds the starts and stops to
 * AppStateMonitor.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Each construction registers again, so a second tracker would pass every start and stop to
     * the monitor twice.
     */
    public AppLifecycleTracker(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The monitor receives the activity itself, so it can match each start with that
        // activity's later stop.
        AppStateMonitor.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        AppStateMonitor.getInstance().onActivityStopped(activity);
    }

    // The other callbacks tell nothing about visibility.

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
