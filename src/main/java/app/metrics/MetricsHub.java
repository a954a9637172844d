/*
 * Holds the process-wide metrics state. A lazily created singleton keeps the application and a
 * JSON object of custom attributes, which callers can merge into or replace. start builds a start
 * event from ConfigManager, IDUtils and the advertising id client, then POSTs it on a background
 * thread to the server URL plus /v1/metrics. The attributes are copied when the event is built, so
 * later changes do not alter an event already on its way.
 */
package app.metrics;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.JSONUtils;
import tv.belsario.utils.Logger;
import tv.belsario.utils.ads.AndroidCacheAdvertisingIdClient;

/**
 * The SDK's metrics: events sent to the Belsario server's /v1/metrics, each with the app's custom
 * attributes.
 */
public class MetricsHub {

    public static final String TAG = "VZBSDK_MetricsHub";

    /**
     * volatile so the double-checked creation in getInstance makes only a fully built instance
     * visible to other threads.
     */
    public static volatile MetricsHub instance;

    public Application application;
    @NonNull
    public volatile JSONObject customAttributes = new JSONObject();

    public static MetricsHub getInstance() {
        if (instance == null) {
            synchronized (MetricsHub.class) {
                if (instance == null) {
                    instance = new MetricsHub();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application; the custom attributes already given stay. The flag is the caller's
     * and is not used by this SDK.
     */
    public void init(boolean debugMode, @NonNull Application application) {
        Logger.v(TAG, "init debugMode " + debugMode);
        this.application = application;
    }

    /**
     * Merges the attributes into those kept (a given key replaces the kept one).
     */
    public synchronized void addCustomAttributes(@Nullable JSONObject attributes) {
        // Example: kept {"a":1,"b":2} merged with {"b":3} gives {"a":1,"b":3}.
        customAttributes = JSONUtils.merge(customAttributes, attributes);
    }

    /**
     * Replaces the kept attributes with a copy of these.
     */
    public synchronized void setCustomAttributes(@Nullable JSONObject attributes) {
        // Merging into null builds a separate object, so later changes to the caller's object do
        // not reach the kept one.
        customAttributes = JSONUtils.merge(null, attributes);
    }

    @NonNull
    public JSONObject getCustomAttributes() {
        // Returns the kept object itself, so a change made by the caller goes into every later
        // event.
        return customAttributes;
    }

    /**
     * Sends the start event, off the main thread: app id, device type, the advertising id and the
     * IPv6 address when known, and the custom attributes.
     */
    public void start() {
        final String url = ConfigManager.getInstance().getServerUrl() + "/v1/metrics";
        final JSONObject event = new JSONObject();
        try {
            event.put("event", "start");
            event.put("appId", ConfigManager.getInstance().getAppId());
            event.put("deviceType", IDUtils.getMyDeviceType());
            // putOpt skips null values, so an unknown advertising id or IPv6 address leaves the
            // key out instead of writing null.
            event.putOpt("advertisingId", AndroidCacheAdvertisingIdClient.getInstance().getAdvertisingId());
            event.putOpt("ipv6", ConfigManager.getInstance().getIPv6Address());
            event.put("customAttributes", JSONUtils.merge(null, customAttributes));
        } catch (JSONException e) {
            Logger.e(TAG, "Cannot build the start event", e);
            // When the event cannot be built, nothing is sent.
            return;
        }
        AsyncManager.runInBackground(() -> {
            try {
                // A failed request is only logged and never retried.
                ConfigManager.request("POST", url, event.toString());
                Logger.v(TAG, "Sent " + event);
            } catch (IOException e) {
                Logger.e(TAG, "Sending " + event + " to " + url + " failed", e);
            }
        });
    }
}
