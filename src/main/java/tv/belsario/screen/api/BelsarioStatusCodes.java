/*
 * Converts stop reasons between int codes and strings. debugString names a code and
 * fromDebugString reverses it, also accepting plain numbers, so every code survives the round
 * trip.
 */
package tv.belsario.screen.api;

import androidx.annotation.NonNull;

/**
 * Why playback stops. A stop message carries the code as its debug string; the player adapter's
 * stop(int) gets the code back through fromDebugString.
 */
public final class BelsarioStatusCodes {

    /** Playback stopped by the user, from a sender or the remote. */
    public static final int STOPPED_BY_USER = 101;

    /** Playback stopped so that another video can start. */
    public static final int STOPPED_TO_SWITCH_VIDEO = 102;

    private BelsarioStatusCodes() {
    }

    /**
     * The name of a known code, the number itself for any other code.
     */
    @NonNull
    public static String debugString(int statusCode) {
        // Example: debugString(101) gives "STOPPED_BY_USER", and debugString(7) gives "7".
        switch (statusCode) {
            case STOPPED_BY_USER:
                return "STOPPED_BY_USER";
            case STOPPED_TO_SWITCH_VIDEO:
                return "STOPPED_TO_SWITCH_VIDEO";
            default:
                return String.valueOf(statusCode);
        }
    }

    /**
     * The code of a known debug string, the number of a numeric string, else -1 (null too).
     */
    public static int fromDebugString(String debugString) {
        if (debugString == null) {
            return -1;
        }
        // Names are matched exactly, case included. Otherwise the string is parsed after trimming,
        // so " 205 " gives 205 and "101" gives 101, while "stopped_by_user" gives -1.
        for (int code : new int[]{STOPPED_BY_USER, STOPPED_TO_SWITCH_VIDEO}) {
            if (debugString(code).equals(debugString)) {
                return code;
            }
        }
        try {
            return Integer.parseInt(debugString.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
