/*
 * Owns the SDK's single screen controller. initialize applies the logging preference and custom
 * metrics attributes, creates a ScreenController and publishes it in the volatile field. It then
 * initializes the controller either inline or on a background thread. Readers such as
 * getScreenSessionState may therefore see a controller whose initialization is still running. The
 * application field is set only through setApplication; initialize does not store the application
 * it is given.
 */
package core;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.metrics.MetricsHub;
import app.screen.BaseScreenController;
import app.screen.ScreenController;
import session.ScreenSessionState;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.screen.api.BelsarioOptions;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

/**
 * Holds the application and the screen controller that an initialize creates.
 */
public class BelsarioSdkCore {

    public static final String LOG_TAG = "VZBSDK_SdkCore";

    public Application application;
    /**
     * Volatile because initialization may run on a background thread while other threads read this
     * field; each initialize call replaces it with a new controller.
     */
    @Nullable
    public volatile ScreenController screenController;

    public void setApplication(@NonNull Application application) {
        this.application = application;
    }

    /**
     * Applies the options, then creates the screen controller and initializes it: on a background
     * thread when the options ask for it, else right here. The controller is kept at once, so
     * getScreenController never misses it.
     */
    public void initialize(@NonNull final Application application,
                           @NonNull final String appId,
                           @NonNull final IAppAdapter adapter,
                           @NonNull BelsarioOptions options) {
        // Applied before the controller exists, so logging during its initialization already
        // follows the new preference.
        Logger.setLoggingPreference(options.getLoggingPreference());
        if (options.getCustomMetricsAttributes() != null) {
            MetricsHub.getInstance().addCustomAttributes(options.getCustomMetricsAttributes());
        }

        final ScreenController controller = new ScreenController();
        screenController = controller;
        if (options.shouldInitInBackground()) {
            Logger.v(LOG_TAG, "Initializing screen controller in the background");
            AsyncManager.runInBackground(() -> {
                controller.initialize(application, appId, adapter);
                // The first network status may have been posted before the controller's receivers
                // were registered on this thread: check again now that they are.
                AsyncManager.postOnUI(ConfigManager.getInstance()::updateNetworkStatus);
            });
        } else {
            controller.initialize(application, appId, adapter);
        }
    }

    @Nullable
    public BaseScreenController getScreenController() {
        return screenController;
    }

    @NonNull
    public ScreenSessionState getScreenSessionState() {
        // Read once into a local so the null check and the call see the same controller even if
        // initialize replaces it in between.
        ScreenController controller = screenController;
        return controller == null ? ScreenSessionState.NO_SESSION : controller.getScreenSessionState();
    }
}
