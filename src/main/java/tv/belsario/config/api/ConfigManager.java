/*
 * Holds one process-wide ConfigManager. It stores the app's context, id and server, and
 * republishes system connectivity changes as a local broadcast. It also fetches the app's config
 * and this device's address over HTTP on background threads. initWithoutFetch must run first,
 * because the network check and the fetch URLs use the context and appId it stores. Fetch results
 * land in volatile fields that the getters read from any thread, and fetchConfigInfo answers on
 * the UI thread. request does the blocking HTTP work for both fetches.
 */
package tv.belsario.config.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * The app's config from the Belsario server, and the network state the SDK follows.
 */
public class ConfigManager {

    public static final String TAG = "VZBSDK_ConfigManager";
    public static final String NETWORK_STATUS_NOTIFICATION = "tv.belsario.NETWORK_STATUS_NOTIFICATION";
    public static final String EXTRA_NETWORK_STATUS = "tv.belsario.EXTRA.NETWORK_STATUS";
    /**
     * Applied to both connecting and reading, in milliseconds.
     */
    public static final int TIMEOUT_MS = 10000;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ConfigManager instance;

    public Context context;
    public String appId;
    /**
     * PRODUCTION until initWithoutFetch replaces it; every request URL is built from it through
     * getServerUrl.
     */
    public URLMode urlMode = URLMode.PRODUCTION;
    @NonNull
    public volatile JSONObject json = new JSONObject();
    public volatile String ipv6Address;
    /**
     * The network availability last broadcast to a receiver; null before the first one.
     */
    public Boolean networkAvailable;

    /**
     * Registered for system connectivity changes; each change just reruns updateNetworkStatus,
     * which decides whether anything is broadcast.
     */
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNetworkStatus();
        }
    };

    public static ConfigManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner one, under the class
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the app's context, id and server and starts following the network: each change of
     * availability, the current one first, is sent as the local broadcast
     * NETWORK_STATUS_NOTIFICATION. The first one is posted to the main looper, so a receiver
     * registered right after this call hears it. The two flags are the caller's and are not used
     * by this SDK. No config is fetched here.
     */
    public void initWithoutFetch(@NonNull Context context, @NonNull String appId, boolean debugMode,
                                 boolean testMode, @NonNull URLMode urlMode) {
        Logger.v(TAG, "initWithoutFetch app " + appId + " server " + urlMode.getUrl()
                + " debugMode " + debugMode + " testMode " + testMode);
        // A repeated init first unregisters the receiver from the previous context; if it was not
        // registered there, the IllegalArgumentException is logged and init continues.
        if (this.context != null) {
            try {
                this.context.unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, "Connectivity receiver was not registered: " + e.getMessage());
            }
        }
        this.context = context;
        this.appId = appId;
        this.urlMode = urlMode;
        // Resetting both fields means a re-init starts with no config and always broadcasts the
        // first network status again, even when it is unchanged.
        json = new JSONObject();
        networkAvailable = null;
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        AsyncManager.postOnUI(this::updateNetworkStatus);
    }

    public final void updateNetworkStatus() {
        boolean available = isNetworkAvailable();
        // Returns early only when this value was already heard: if true was last heard and the
        // network is still available, nothing is sent. A null field never matches, so the first
        // status always goes out.
        if (networkAvailable != null && networkAvailable == available) {
            return;
        }
        Logger.v(TAG, "Network available " + available);
        Intent intent = new Intent(NETWORK_STATUS_NOTIFICATION);
        intent.putExtra(EXTRA_NETWORK_STATUS, available);
        // Only a broadcast that a receiver heard counts, so an unheard one is sent again.
        if (LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
            networkAvailable = available;
        }
    }

    public boolean isNetworkAvailable() {
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // count as unavailable.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Gets the app's config off the main thread and answers on it: ACTIVE or INACTIVE from
     * data.isActive (getJson() then holds the config), or a BelsarioError when the fetch fails.
     */
    public void fetchConfigInfo(@NonNull final ICommandCallback<SDKMode> callback) {
        // Built on the calling thread, so the fetch uses the appId and server current at call
        // time.
        final String url = getServerUrl() + "/v1/apps/" + appId + "/config";
        AsyncManager.runInBackground(() -> {
            try {
                JSONObject config = new JSONObject(request("GET", url, null));
                // Stored even when the app turns out inactive; a failed request or parse leaves
                // the previous config in place.
                json = config;
                JSONObject data = config.optJSONObject("data");
                // A missing data object or a missing or false isActive gives INACTIVE; for example
                // {"data":{"isActive":true}} gives ACTIVE.
                final SDKMode mode = data != null && data.optBoolean("isActive") ? SDKMode.ACTIVE : SDKMode.INACTIVE;
                AsyncManager.runOnUI(() -> callback.onSuccess(mode));
            } catch (IOException | JSONException e) {
                Logger.e(TAG, "Config fetch from " + url + " failed", e);
                final BelsarioError error = new BelsarioError("Config fetch failed: " + e.getMessage(), e);
                AsyncManager.runOnUI(() -> callback.onFailure(error));
            }
        });
    }

    /**
     * The config last fetched; an empty object before that.
     */
    @NonNull
    public JSONObject getJson() {
        return json;
    }

    /**
     * Asks the server, off the main thread, for this device's address and keeps it.
     */
    public void fetchIPv6Address() {
        final String url = getServerUrl() + "/v1/ipv6";
        AsyncManager.runInBackground(() -> {
            try {
                // getString throws when "ip" is absent, so such a reply is logged like a network
                // failure and the previous address stays.
                ipv6Address = new JSONObject(request("GET", url, null)).getString("ip");
                Logger.v(TAG, "IPv6 address " + ipv6Address);
            } catch (IOException | JSONException e) {
                Logger.e(TAG, "IPv6 lookup from " + url + " failed", e);
            }
        });
    }

    @Nullable
    public String getIPv6Address() {
        return ipv6Address;
    }

    /**
     * The sync channel named by the config's data.syncChannelId; null when the config has none.
     */
    @Nullable
    public SyncChannelConfig getSyncChannelConfig() {
        JSONObject data = json.optJSONObject("data");
        // optString with a null fallback returns null for a missing key, which then means no
        // channel.
        String channelId = data == null ? null : data.optString("syncChannelId", null);
        return channelId == null ? null : new SyncChannelConfig(channelId);
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    public String getServerUrl() {
        return urlMode.getUrl();
    }

    /**
     * One blocking HTTP exchange: sends body (when not null) as JSON and returns the answer's body.
     * An answer of 400 or more is an IOException.
     */
    @NonNull
    public static String request(@NonNull String method, @NonNull String url, @Nullable String body) throws IOException {
        // openConnection does not connect yet; the settings below apply when getOutputStream or
        // getResponseCode opens the connection.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // For example a 404 becomes "HTTP 404 from GET" plus the URL; codes below 400 fall
            // through and their body is read.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + method + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies up to 4096 bytes per read until read returns no more bytes; the whole
                // body is held in memory and then decoded as UTF-8.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs after both a return and an exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
