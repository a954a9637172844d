/*
 * Serves only as a namespace for the Key enum.
 */
package tv.belsario.metrics;

import androidx.annotation.NonNull;

public final class MetricsProperties {

    /**
     * Keys of the sender details that senders put in a message's header.ssInfo; toString() is the
     * key as written on the wire.
     */
    public enum Key {
        REMOTE_FRIENDLY_NAME("remoteFriendlyName"),
        REMOTE_DEVICE_ID("remoteDeviceId"),
        REMOTE_DEVICE_TYPE("remoteDeviceType"),
        REMOTE_NETWORK_SESSION_ID("remoteNetworkSessionId");

        /**
         * Separate from name(), so constant names can differ from the wire keys; toString returns
         * this same string.
         */
        public final String key;

        Key(String key) {
            this.key = key;
        }

        @NonNull
        @Override
        public String toString() {
            return key;
        }
    }
}
