/*
 * A static volatile slot, so a value set on one thread is seen by all; it stays null until
 * setMyDeviceType runs.
 */
package tv.belsario.config.controller;

/**
 * Keeps the type of the device the SDK runs on ("android_tv" for this SDK).
 */
public final class IDUtils {

    public static volatile String myDeviceType;

    public static void setMyDeviceType(String deviceType) {
        myDeviceType = deviceType;
    }

    public static String getMyDeviceType() {
        return myDeviceType;
    }
}
