/*
 * Base for screen controllers that start sync components only after a config check. initialize
 * stores the application and app adapter, creates a config handler, and registers a local receiver
 * for config-status broadcasts. It then starts advertising-id caching and lifecycle tracking. When
 * a broadcast reports success and the config JSON has data.isActive set to true, initComponents
 * hands the adapter to the sync client, starts metrics and subscribes to foreground/background
 * changes. It then marks the controller initialized. The sync control methods forward to
 * syncClient and do nothing while it is null. Nothing in this class assigns syncClient.
 */
package app.screen;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ConfigHandler;

import app.lifecycle.AppLifecycleTracker;

import app.metrics.MetricsHub;

import app.sync.ClientConfig;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.screen.api.adapter.IPlayerAdapter;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.utils.Logger;
import tv.belsario.utils.ads.AndroidCacheAdvertisingIdClient;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * Controller for Belsario-SDK that can be used for Screen App.
 */
public abstract class BaseScreenController implements AppStateListener {

    public static final String LOG_TAG = "VZBSDK_BaseScreenContr";
    /**
     * Becomes true only in initComponents and nothing here resets it, so it reports whether an
     * active config has ever arrived.
     */
    public boolean initialized;
    public IAppAdapter adapter;
    /**
     * Public and never assigned in this class; every method that uses it null-checks first.
     */
    public ClientConfig syncClient;
    public Application application;

    /**
     * Decides from the config status broadcast whether the screen is active, and starts the
     * components only in that case.
     */
    public final BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Broadcasts without the status extra are ignored entirely, with no log line.
                if (intent.getExtras() != null &&
                        intent.getExtras().containsKey(
                                "tv.belsario.EXTRA.CONFIG_STATUS")) {
                    boolean status = intent.getExtras().getBoolean(
                            "tv.belsario.EXTRA.CONFIG_STATUS"
                    );

                    Logger.v(LOG_TAG, "Received config status " + status +
                            " with json " +
                            ConfigManager.getInstance().getJson());

                    try {
                        // For example, status true with config JSON {"data":{"isActive":true}}
                        // calls initComponents. {"data":{"isActive":false}}, or data without
                        // isActive, logs "Screen disabled". A config with no data key logs "Config
                        // data not available".
                        if (status) {
                            boolean hasData = ConfigManager.getInstance()
                                    .getJson().has("data");
                            if (hasData) {
                                JSONObject dataMsg =
                                        ConfigManager.getInstance().getJson()
                                                .getJSONObject("data");

                                if (dataMsg.has("isActive") &&
                                        dataMsg.getBoolean("isActive")) {
                                    Logger.v(LOG_TAG,
                                            "Screen is enabled, initializing components");
                                    // Every qualifying broadcast calls this again, not just the
                                    // first one.
                                    initComponents();
                                } else {
                                    Logger.i(LOG_TAG, "Screen disabled");
                                }
                            } else {
                                Logger.i(LOG_TAG, "Config data not available");
                            }
                        } else {
                            Logger.i(LOG_TAG, "Config fetch failed");
                        }
                    } catch (JSONException je) {
                        Logger.e(LOG_TAG, "JSONException occurred while reading " +
                                "config", je);
                    }
                }
            }
        }
    };

    /**
     * initializes the controller with the application and app adapter
     *
     * @param application - Application
     * @param appAdapter  - IAppAdapter
     * @param appId       - String
     */
    public void initialize(@NonNull final Application application,
                           @NonNull String appId,
                           @NonNull final IAppAdapter appAdapter) {
        // Both fields must be set before the receiver is registered, because initComponents reads
        // adapter when an active config arrives.
        this.application = application;
        this.adapter = appAdapter;

        // Create config handler instance
        new ConfigHandler(application, appId);

        //Listen for config changes
        registerConfigReceiver(this.application);

        //Initialize advertising id
        initAdvertisingId();

        //Start app life cycle tracking
        new AppLifecycleTracker(application);
    }

    /**
     * Because setAdapter skips a null syncClient, the adapter reaches the sync client only if
     * syncClient was assigned before this runs.
     */
    public void initComponents() {
        // proceed to component init only if we are active
        setAdapter(adapter);

        // Start reporting metrics
        MetricsHub.getInstance().start();

        // Add app state change listener
        AppStateMonitor.getInstance().addListener(this);
        // Set after all component start-up calls, so isInitialized only turns true once they have
        // all been made.
        initialized = true;
    }

    /**
     * @return initialized boolean value
     */
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onForeground() {
        Log.i(LOG_TAG, "onForeground " + this.getClass().getSimpleName());
    }

    @Override
    public void onBackground() {
        Log.i(LOG_TAG, "onBackground " + this.getClass().getSimpleName());
    }

    // ----------------------------------------------------------------------------
    // Sync controls available via Belsario SDK
    // ----------------------------------------------------------------------------

    /**
     * Sets the specified app adapter to use for syncing
     *
     * @param adapter - IAppAdapter
     */
    public void setAdapter(IAppAdapter adapter) {
        // With no sync client the adapter is dropped; calling this again after syncClient is set
        // is needed for it to take effect.
        if (syncClient != null) {
            syncClient.setAppAdapter(adapter);
        }
    }

    /**
     * @param videoInfo     - VideoInfo
     * @param playerAdapter - IPlayerAdapter
     */
    public void setVideoInfo(VideoInfo videoInfo,
                             IPlayerAdapter playerAdapter) {

        if (syncClient != null) {
            syncClient.setPlayerAdapter(videoInfo, playerAdapter);
        }
    }

    /**
     * Sets specified enabled value.
     *
     * @param enabled - boolean
     */
    public void setSyncEnabled(boolean enabled) {
        if (syncClient != null) {
            // The enabled flag is passed to resetPlayerAdapter as is; this class keeps no
            // sync-enabled state of its own.
            syncClient.resetPlayerAdapter(enabled);
        }
    }

    /**
     * @param event - String
     * @param data  - JSONObject
     */
    public void sendEvent(@NonNull String event, @NonNull JSONObject data) {
        // The full event payload goes into the debug log before forwarding.
        Logger.d(LOG_TAG, "send event = " + event + " with data = " +
                data + " - sync client = " + syncClient);
        if (syncClient != null) {
            syncClient.sendEvent(event, data);
        }
    }

    /**
     * @return the adapter IAppAdapter
     */
    @VisibleForTesting
    public IAppAdapter getAdapter() {
        return adapter;
    }

    /**
     * @return the BroadcastReceiver
     */
    @VisibleForTesting
    public BroadcastReceiver getConfigReceiver() {
        return configReceiver;
    }

    // ----------------------------------------------------------------------------
    // Internal methods
    // ----------------------------------------------------------------------------

    /**
     * This method calls fetchAndCacheAdId to cache the advertising id and
     * listens for app state changes.
     */
    public final void initAdvertisingId() {
        AndroidCacheAdvertisingIdClient advertisingIdClient =
                AndroidCacheAdvertisingIdClient.getInstance();
        // The id is fetched and cached first, then the client starts following app state changes.
        advertisingIdClient.fetchAndCacheAdId();
        advertisingIdClient.listenForAppStateChanges();
    }

    /**
     * @param context - Context
     */
    public final void registerConfigReceiver(Context context) {

        Logger.v(LOG_TAG, "Register for config status updates");

        //Register a receiver to listen to config status updates
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tv.belsario.CONFIG_STATUS_NOTIFICATION");

        // LocalBroadcastManager delivers only broadcasts sent inside this process, so the config
        // handler's status notifications must come through it to reach configReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                configReceiver, intentFilter
        );
    }
}
