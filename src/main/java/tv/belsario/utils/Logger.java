/*
 * Gates every SDK log call on one shared preference: each wrapper asks isLoggable with its Android
 * priority and only then hands the message to android.util.Log. The preference is a single
 * volatile static, so a change made on any thread applies to the next call on every thread, and no
 * call order is needed between setting it and logging.
 */
package tv.belsario.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import tv.belsario.screen.api.BelsarioOptions;

/**
 * The SDK's log. What is written follows the logging preference: DISABLE keeps errors only,
 * ENABLE_INFO_LEVEL adds warnings and info, ENABLE_VERBOSE_LEVEL writes everything.
 */
public final class Logger {

    public static volatile BelsarioOptions.LoggingPreference loggingPreference =
            BelsarioOptions.LoggingPreference.DISABLE;

    public static void setLoggingPreference(@NonNull BelsarioOptions.LoggingPreference preference) {
        loggingPreference = preference;
    }

    public static BelsarioOptions.LoggingPreference getLoggingPreference() {
        return loggingPreference;
    }

    /**
     * Compares against the android.util.Log priority constants, which rise from VERBOSE to ASSERT.
     * With ENABLE_INFO_LEVEL, d (DEBUG) falls below INFO and is dropped while w (WARN) passes;
     * DISABLE, or any other value, reaches the default and lets only ERROR and above through.
     */
    public static boolean isLoggable(int priority) {
        switch (loggingPreference) {
            case ENABLE_VERBOSE_LEVEL:
                return true;
            case ENABLE_INFO_LEVEL:
                return priority >= Log.INFO;
            default:
                return priority >= Log.ERROR;
        }
    }

    public static void v(String tag, String msg) {
        if (isLoggable(Log.VERBOSE)) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLoggable(Log.INFO)) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLoggable(Log.WARN)) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isLoggable(Log.ERROR)) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (isLoggable(Log.ERROR)) Log.e(tag, msg, throwable);
    }
}
