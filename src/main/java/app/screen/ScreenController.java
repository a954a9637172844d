/*
 * Once the screen is active, creates the platform's sync client for this device type and connects
 * it, as the initial connection, with the config's sync channel settings and the device's name.
 * Connection results are only logged. Sender presence first updates the session state and then
 * tells the app adapter. The base controller's component setup runs only once a sync client
 * exists.
 */
package app.screen;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.sync.factory.SyncClientFactory;
import listener.ConnectionListener;
import session.ScreenSessionState;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.controller.IDUtils;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.Logger;

/**
 * The screen controller of an Android TV app: once the screen is active it creates the sync client,
 * connects it on the config's channel and follows the senders.
 */
public class ScreenController extends BaseScreenController {

    public static final String LOG_TAG = "VZBSDK_ScreenController";

    /**
     * Written by the listener callbacks and read through getScreenSessionState without locking;
     * volatile makes each write visible to other threads.
     */
    public volatile ScreenSessionState screenSessionState = ScreenSessionState.NO_SESSION;

    @Override
    public void initComponents() {
        syncClient = new SyncClientFactory().createSyncClientForPlatform(application, IDUtils.getMyDeviceType());
        // Without a client for this device type the method returns early, so super.initComponents
        // is never called.
        if (syncClient == null) {
            Logger.e(LOG_TAG, "No sync client for device type " + IDUtils.getMyDeviceType());
            return;
        }
        syncClient.connect(ConfigManager.getInstance().getSyncChannelConfig(), getDeviceName(), true,
                new ConnectionListener() {
                    @Override
                    public void onConnectionSuccess() {
                        Logger.i(LOG_TAG, "Sync channel connected");
                    }

                    @Override
                    public void onConnectionFailure(BelsarioError error) {
                        Logger.e(LOG_TAG, "Sync channel connection failed: " + error);
                    }

                    @Override
                    public void onDisconnection(BelsarioError error) {
                        Logger.w(LOG_TAG, "Sync channel disconnected: " + error);
                    }

                    @Override
                    public void onSendersActive() {
                        // The state is set before the adapter is called, so an app that reads
                        // getScreenSessionState inside its callback already sees
                        // SENDERS_CONNECTED.
                        screenSessionState = ScreenSessionState.SENDERS_CONNECTED;
                        adapter.onSendersActive();
                    }

                    @Override
                    public void onSendersInactive() {
                        // As with activation, the state returns to NO_SESSION before the adapter
                        // hears that the senders are gone.
                        screenSessionState = ScreenSessionState.NO_SESSION;
                        adapter.onSendersInactive();
                    }
                });
        // Runs after connect has been called, with syncClient already assigned.
        super.initComponents();
    }

    @NonNull
    public ScreenSessionState getScreenSessionState() {
        return screenSessionState;
    }

    /**
     * The name the user gave the device, else its model.
     */
    @NonNull
    public String getDeviceName() {
        String name = Settings.Global.getString(application.getContentResolver(), Settings.Global.DEVICE_NAME);
        // An unset or empty device name falls back to Build.MODEL.
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }
}
