/*
 * Sets up the shared ConfigManager without an initial fetch, then listens on the local broadcast
 * bus for network status and fetches the config the first time the network is reported available.
 * The configReceived flag is set only by a successful fetch and stops further fetches, so a failed
 * fetch is retried on the next available-network broadcast. Each fetch outcome is announced again
 * as a local config-status broadcast carrying true or false.
 */
package app.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SDKMode;
import tv.belsario.config.api.URLMode;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class ConfigHandler {

    public static final String TAG = "VZBSDK_ConfigHandler";

    public final Context context;
    /**
     * Stays false after a failed fetch, which keeps the receiver willing to fetch again; once true
     * it is never reset here.
     */
    public boolean configReceived = false;

    public ConfigHandler(Context context, String appID) {
        this.context = context;

        // Initialize config manager without doing a fetch
        ConfigManager.getInstance().initWithoutFetch(context, appID, false, false, URLMode.PRODUCTION);
        // The receiver field below is an instance initializer, which Java runs before this
        // constructor body, so it is already non-null when it is registered here.
        registerNetworkStatusReceiver(context);
    }

    public final void registerNetworkStatusReceiver(Context context) {
        Logger.v(TAG, "ConfigManager initialized and registered for network status updates");
        LocalBroadcastManager.getInstance(context).registerReceiver(networkStatusReceiver,
                new IntentFilter(ConfigManager.NETWORK_STATUS_NOTIFICATION));
    }

    // Receiver for receiving the network status notification from the SDK
    public final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the status extra are ignored entirely, including the IPv6 lookup.
            if (intent != null && intent.getExtras() != null &&
                    intent.getExtras().containsKey(ConfigManager.EXTRA_NETWORK_STATUS)) {
                boolean isNetworkAvailable = intent.getExtras().getBoolean(ConfigManager.EXTRA_NETWORK_STATUS);
                Logger.v(TAG, "Received network status " + isNetworkAvailable + " isConfigFetched = " + configReceived);
                if (isNetworkAvailable) {
                    // Runs on every available-network broadcast, even after the config has been
                    // received.
                    ConfigManager.getInstance().fetchIPv6Address();
                }
                // If the config is received or we are not connected to a network, return
                if (!isNetworkAvailable || configReceived) {
                    return;
                }

                // Proceed with fetching config
                fetchConfig();
            }
        }
    };

    public final void fetchConfig() {
        Logger.d(TAG, "Fetching config ...");
        ConfigManager.getInstance().fetchConfigInfo(new ICommandCallback<SDKMode>() {
            @Override
            public void onSuccess(SDKMode result) {
                Logger.d(TAG, "Successfully fetched config." + result);
                configReceived = true;
                broadcastConfigStatus(true);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.d(TAG, "Failed fetching config");
                broadcastConfigStatus(false);
            }
        });
    }

    /**
     * Success and failure use the same action and extra key, so listeners must read the boolean to
     * tell them apart; nothing is sent when context is null.
     */
    public final void broadcastConfigStatus(boolean configStatus) {
        if (null != context) {
            Logger.v(TAG, "broadcast config status " + configStatus);
            Intent intent = new Intent("tv.belsario.CONFIG_STATUS_NOTIFICATION");
            intent.putExtra("tv.belsario.EXTRA.CONFIG_STATUS", configStatus);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
