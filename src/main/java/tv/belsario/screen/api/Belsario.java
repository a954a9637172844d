/*
 * Acts as the app-facing entry point that passes the Android application, the app id and the
 * options into one `BelsarioSdkCore`, starts metrics, and creates the event manager once
 * initialization runs. The call order matters. `setApplication` must come before the
 * `initialize(String, BelsarioAppAdapter, BelsarioOptions)` form. `enableVerboseLogging` or
 * `enableTestLogging` only takes effect if called before `initialize`, because that is when the
 * stored preference is copied onto the options. Player adapter calls are passed to the core's
 * screen controller, and they are dropped with a log line whenever that controller is missing or
 * not yet initialized.
 */
package tv.belsario.screen.api;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import api.BelsarioScreenApi;

import builder.BelsarioSdkCoreBuilder;

import core.BelsarioSdkCore;

import org.json.JSONObject;

import app.screen.BaseScreenController;

import session.ScreenSessionState;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.metrics.BelsarioMetricsProvider;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter;
import tv.belsario.screen.api.event.BelsarioEventManager;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.utils.Logger;

public class Belsario implements BelsarioScreenApi {

    public static final String LOG_TAG = "VZBSDK_Belsario";
    /**
     * Declared `volatile` so that the double-checked locking in `getInstance` publishes a fully
     * constructed object to other threads.
     */
    public static volatile Belsario instance = null;

    public Application application;
    public IAppAdapter appAdapter;
    public BelsarioEventManager eventManager;

    /**
     * Set only by `enableVerboseLogging` or `enableTestLogging`, and read by `initialize` to
     * decide whether to override the caller's logging preference.
     */
    public boolean loggingEnabled = false;
    public BelsarioOptions.LoggingPreference loggingPreference;

    @NonNull
    public BelsarioSdkCore sdkCore;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building their own instance.
     */
    public static Belsario getInstance() {
        if (instance == null) {
            synchronized (Belsario.class) {
                if (instance == null) {
                    instance = new Belsario();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the device type before the core is built; each instance builds its own core, which
     * tests can swap through `setSdkCore`.
     */
    public Belsario() {
        IDUtils.setMyDeviceType("android_tv");
        this.sdkCore = new BelsarioSdkCoreBuilder().build();
    }

    /**
     * @param application application instance in which belsario is used
     */
    public void setApplication(@NonNull Application application) {
        // `@NonNull` is not enforced at runtime, so a null application is rejected here instead of
        // being passed on to the core.
        if (application == null) {
            Log.e(LOG_TAG, "setApplication called with null application instance");
            throw new RuntimeException("Call setApplication with a non null application instance");
        }

        this.application = application;
        sdkCore.setApplication(application);
    }

    /**
     * Uses the application stored by `setApplication`; a null options argument is routed to the
     * three-argument overload, which supplies default options.
     */
    public void initialize(@NonNull String belsarioAppID,
                           @NonNull BelsarioAppAdapter appAdapter,
                           @Nullable BelsarioOptions options) {
        if (application != null) {
            if (options == null) {
                initialize(application, belsarioAppID, appAdapter);
            } else {
                initialize(application, belsarioAppID, appAdapter, options);
            }
        } else {
            // application should not be null.
            // Can happen in case app did not call Belsario#setApplication API first
            Log.e(LOG_TAG, "Call setApplication API from Application onCreate before using initialize(String, BelsarioAppAdapter, BelsarioOptions) API");
            throw new RuntimeException("Call setApplication from Application onCreate before using this API");
        }
    }

    @Override
    public void initialize(@NonNull Application application,
                           @NonNull String belsarioAppID,
                           @NonNull BelsarioAppAdapter appAdapter) {
        // Default options have no custom metrics attributes, no background init and the `DISABLE`
        // logging preference.
        initialize(application, belsarioAppID, appAdapter, new BelsarioOptions.Builder().build());
    }

    /**
     * Initializes the Belsario SDK with the application instance, the Belsario app id
     * and an app adapter that handles lifecycle events from Belsario.
     *
     * @param application   Android application instance
     * @param belsarioAppID   Belsario app id
     * @param appAdapter    app adapter implementation that will handle lifecycle events
     * @param belsarioOptions options specified while initializing the Belsario SDK
     */
    @Override
    public void initialize(@NonNull Application application,
                           @NonNull String belsarioAppID,
                           @NonNull BelsarioAppAdapter appAdapter,
                           @NonNull BelsarioOptions belsarioOptions) {
        Log.i(LOG_TAG, "Init API invoked");

        // The earlier logging call wins over the caller's options; for example,
        // `enableVerboseLogging` followed by options built with `DISABLE` leaves the options at
        // `ENABLE_VERBOSE_LEVEL`.
        if (loggingEnabled && belsarioOptions != null) {
            belsarioOptions.setLoggingPreference(loggingPreference);
        }

        // Metrics are started before the core initializes.
        BelsarioMetricsProvider.INSTANCE.getBelsarioMetrics().init(false, application);

        sdkCore.initialize(application, belsarioAppID, appAdapter, belsarioOptions);

        // The provider asks the core for the controller on every call, so the event manager gets
        // whatever controller the core holds at that moment rather than one captured here.
        eventManager = new BelsarioEventManager(new BelsarioEventManager.ControllerProvider() {
            @NonNull
            @Override
            public BaseScreenController getController() {
                return sdkCore.getScreenController();
            }
        });
        eventManager.setAppAdapter(appAdapter);
    }

    @Override
    public void setPlayerAdapter(@NonNull VideoInfo videoInfo,
                                 @NonNull BelsarioPlayerAdapter playerAdapter) {
        if (videoInfo == null) {
            Logger.e(LOG_TAG, "setPlayerAdapter called with null video info");
            return;
        }

        if (playerAdapter == null) {
            Logger.e(LOG_TAG, "setPlayerAdapter called with null adapter");
            return;
        }

        // Null checks above return early with only a log line, leaving any current adapter
        // untouched.
        Logger.i(LOG_TAG, "setPlayerAdapter with video = " + videoInfo.toShortInlineString());

        // Reset player adapter before setting a new adapter instance
        resetPlayerAdapter(false);

        // The controller is fetched after the reset; if it is absent or not initialized, the new
        // adapter and video are ignored.
        BaseScreenController controller = sdkCore.getScreenController();
        if (controller == null || !controller.isInitialized()) {
            Logger.v(LOG_TAG, "Screen disabled, ignoring setPlayerAdapter");
            return;
        }
        Logger.v(LOG_TAG, "Invoking setVideoInfo and setPlayerAdapter on ScreenController");
        controller.setVideoInfo(videoInfo, playerAdapter);
    }

    @Override
    public void resetPlayerAdapter() {
        Logger.i(LOG_TAG, "resetPlayerAdapter");
        // The public no-argument reset passes `true`, while `setPlayerAdapter` passes `false`
        // before installing a new adapter.
        resetPlayerAdapter(true);
    }

    @NonNull
    public ScreenSessionState getScreenSessionState() {
        return sdkCore.getScreenSessionState();
    }

    @Nullable
    public BelsarioEventManager getEventManager() {
        return eventManager;
    }

    /**
     * Adds custom attributes to the events sent by BelsarioMetrics.
     *
     * @param customEventAttributes attributes to add
     */
    public void addCustomEventAttributes(@NonNull JSONObject customEventAttributes) {
        // A null argument is logged and ignored instead of being forwarded to metrics.
        if (customEventAttributes != null) {
            BelsarioMetricsProvider.INSTANCE.getBelsarioMetrics().addCustomAttributes(customEventAttributes);
        } else {
            Logger.w(LOG_TAG, "Custom attributes are null, cannot send them");
        }
    }

    @Override
    public void enableVerboseLogging() {
        loggingEnabled = true;
        // Only stored here; it is applied to the options on the next `initialize` call.
        loggingPreference = BelsarioOptions.LoggingPreference.ENABLE_VERBOSE_LEVEL;
    }

    @VisibleForTesting
    public void enableTestLogging() {
        loggingEnabled = true;
        // Turns on the override path in `initialize` but forces the `DISABLE` preference.
        loggingPreference = BelsarioOptions.LoggingPreference.DISABLE;
    }

    /**
     * Hands the flag straight to the controller's `setSyncEnabled`, and does nothing when the
     * screen controller is unavailable.
     */
    public final void resetPlayerAdapter(boolean shouldClearVideo) {
        Logger.i(LOG_TAG, "resetPlayerAdapter with shouldClearVideo = " + shouldClearVideo);
        BaseScreenController controller = sdkCore.getScreenController();
        if (controller == null || !controller.isInitialized()) {
            Logger.v(LOG_TAG, "Screen disabled, ignoring resetPlayerAdapter");
            return;
        }
        controller.setSyncEnabled(shouldClearVideo);
    }

    @VisibleForTesting
    public void setSdkCore(@NonNull BelsarioSdkCore sdkCore) {
        this.sdkCore = sdkCore;
    }
}
