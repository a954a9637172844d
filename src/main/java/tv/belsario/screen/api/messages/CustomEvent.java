/*
 * Holds a named event and its JSON payload, filled either from a sync message event or from a JSON
 * object with "type" and "data" keys. Only the sync path sets sender details. Neither fill method
 * clears fields, so values from an earlier call stay unless overwritten.
 */
package tv.belsario.screen.api.messages;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import tv.belsario.metrics.MetricsProperties;
import tv.belsario.sync.message.SyncMessageEvent;
import tv.belsario.utils.Logger;

public class CustomEvent {
	private static final String LOG_TAG = "CustomEvent";

    private String mEventType = null;
    private JSONObject mEventData = null;
    /**
     * Stays null unless a sync message whose header carries ssInfo has been read.
     */
    private SenderInfo senderInfo = null;

    public void fromSyncMessageEvent(SyncMessageEvent event){
        if(event ==null)
            return;
        mEventType = event.getEventName();
        mEventData = event.getEventData();

        JSONObject ssInfo = null;
        if (event.getHeader() != null) {
            ssInfo = event.getHeader().ssInfo;
        }
        // Each optString yields an empty string for a missing key, so a partial ssInfo still
        // builds a SenderInfo with blank values.
        if (ssInfo != null) {
            String remoteFriendlyName = ssInfo.optString(MetricsProperties.Key.REMOTE_FRIENDLY_NAME.toString());
            String remoteDeviceId = ssInfo.optString(MetricsProperties.Key.REMOTE_DEVICE_ID.toString());
            String remoteDeviceType = ssInfo.optString(MetricsProperties.Key.REMOTE_DEVICE_TYPE.toString());
            String remoteNetworkSessionId = ssInfo.optString(MetricsProperties.Key.REMOTE_NETWORK_SESSION_ID.toString());

            senderInfo = new SenderInfo(remoteFriendlyName, remoteDeviceId, remoteDeviceType, remoteNetworkSessionId);
        }
    }

    public void fromJSON(JSONObject customEventData) {
        if (customEventData == null) return;

        try {
            // The null default keeps a missing type as null, unlike the empty strings on the sync
            // path; a "data" value that is not an object gives null data.
            mEventType = customEventData.optString("type", null);
            mEventData = customEventData.optJSONObject("data");
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Failed to parse JSONObject=" + customEventData, e);
        }
    }

    public String getEventType() {
        return mEventType;
    }


    public JSONObject getEventData() {
        return mEventData;
    }

    public SenderInfo getSenderInfo() {
        return senderInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "CustomEvent [ type = " + mEventType + " data = " + mEventData + " sender = " + senderInfo + " ]";
    }
}
