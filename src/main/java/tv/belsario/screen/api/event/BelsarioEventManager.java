/*
 * Forwards the app's custom events to senders. It resolves the screen controller through the
 * provider on every send instead of holding one. When no controller exists, the event is logged
 * and dropped, not queued, so an event sent too early is lost for good.
 */
package tv.belsario.screen.api.event;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.screen.BaseScreenController;
import tv.belsario.screen.api.adapter.IAppAdapter;
import tv.belsario.utils.Logger;

/**
 * Sends the app's custom events to the senders through the current screen controller.
 */
public class BelsarioEventManager {

    public static final String LOG_TAG = "VZBSDK_EventManager";

    /**
     * Gives the controller at each call, so events follow the current one.
     */
    public interface ControllerProvider {
        BaseScreenController getController();
    }

    public final ControllerProvider controllerProvider;
    public IAppAdapter appAdapter;

    public BelsarioEventManager(@NonNull ControllerProvider controllerProvider) {
        this.controllerProvider = controllerProvider;
    }

    public void setAppAdapter(IAppAdapter appAdapter) {
        this.appAdapter = appAdapter;
    }

    public void sendEvent(@NonNull String type, @NonNull JSONObject data) {
        // The provider is asked on every call; a null result ends the call after only a warning.
        BaseScreenController controller = controllerProvider.getController();
        if (controller == null) {
            Logger.w(LOG_TAG, "No screen controller, dropping event " + type);
            return;
        }
        controller.sendEvent(type, data);
    }
}
