/*
 * An immutable value object holding four header strings that identify a sender. The constructor
 * accepts nulls without checking, and toString prints all four fields for logging.
 */
package tv.belsario.screen.api.messages;

import androidx.annotation.NonNull;

/**
 * The sender of an event, as its message header describes it.
 */
public class SenderInfo {

    private final String friendlyName;
    private final String deviceId;
    private final String deviceType;
    private final String networkSessionId;

    public SenderInfo(String friendlyName, String deviceId, String deviceType, String networkSessionId) {
        this.friendlyName = friendlyName;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.networkSessionId = networkSessionId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getNetworkSessionId() {
        return networkSessionId;
    }

    @NonNull
    @Override
    public String toString() {
        // Every field is included, so a null field prints as the text "null".
        return "SenderInfo [ name = " + friendlyName + " deviceId = " + deviceId + " deviceType = " + deviceType
                + " networkSessionId = " + networkSessionId + " ]";
    }
}
