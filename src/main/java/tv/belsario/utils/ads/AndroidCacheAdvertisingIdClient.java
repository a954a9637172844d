/*
 * Keeps, in a process-wide singleton, the last advertising id that Google Play services returned.
 * fetchAndCacheAdId starts one background fetch whose result later replaces advertisingId. Once
 * listenForAppStateChanges has registered the client with AppStateMonitor, every move to the
 * foreground starts another fetch. Readers get null until a fetch has succeeded.
 */
package tv.belsario.utils.ads;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.metrics.MetricsHub;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * Fetches the device's advertising id from Google Play services and keeps it; fetched again each
 * time the app comes to the foreground, since the user may have reset it meanwhile.
 */
public class AndroidCacheAdvertisingIdClient implements AppStateListener {

    public static final String TAG = "VZBSDK_AdIdClient";

    public static volatile AndroidCacheAdvertisingIdClient instance;

    /**
     * Written on the background thread and read from others; volatile makes a finished fetch
     * visible to the next getAdvertisingId call.
     */
    @Nullable
    public volatile String advertisingId;

    /**
     * Double-checked locking: the volatile field lets the unlocked check skip the lock once an
     * instance exists, and the second check inside the lock stops two racing threads from both
     * creating one.
     */
    public static AndroidCacheAdvertisingIdClient getInstance() {
        if (instance == null) {
            synchronized (AndroidCacheAdvertisingIdClient.class) {
                if (instance == null) {
                    instance = new AndroidCacheAdvertisingIdClient();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the id off the main thread (Play services does not answer on it) and keeps it. A
     * failure, such as a device without Play services, is logged and the id kept so far stays.
     */
    public void fetchAndCacheAdId() {
        // Falls back to the metrics hub's application when the config has no context yet; with
        // neither, nothing is fetched and the kept id stays.
        Context context = ConfigManager.getInstance().getContext();
        if (context == null) {
            context = MetricsHub.getInstance().application;
        }
        if (context == null) {
            Logger.w(TAG, "No context yet, advertising id not fetched");
            return;
        }
        // The background task holds only the application context, which lives as long as the
        // process, rather than whatever shorter-lived context the config or hub returned.
        final Context appContext = context.getApplicationContext();
        AsyncManager.runInBackground(() -> {
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                Logger.v(TAG, "Advertising id fetched");
            } catch (Exception e) {
                Logger.e(TAG, "Advertising id fetch failed", e);
            }
        });
    }

    public void listenForAppStateChanges() {
        AppStateMonitor.getInstance().addListener(this);
    }

    @Nullable
    public String getAdvertisingId() {
        return advertisingId;
    }

    @Override
    public void onForeground() {
        fetchAndCacheAdId();
    }

    @Override
    public void onBackground() {
        Logger.v(TAG, "App in background");
    }
}
