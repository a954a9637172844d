/*
 * Helpers that combine JSON objects by shallow key copy.
 */
package tv.belsario.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class JSONUtils {

    public static final String LOG_TAG = "VZBSDK_JSONUtils";

    /**
     * A new object with the keys of base, then those of extra (extra wins on a shared key). A null
     * argument counts as an empty object; neither argument is changed.
     */
    @NonNull
    public static JSONObject merge(@Nullable JSONObject base, @Nullable JSONObject extra) {
        JSONObject merged = new JSONObject();
        // Order matters: copying extra second lets it overwrite base. For example, base {a:1,b:2}
        // and extra {b:3} give {a:1,b:3}.
        copyInto(base, merged);
        copyInto(extra, merged);
        return merged;
    }

    public static void copyInto(@Nullable JSONObject from, @NonNull JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Values are copied by reference, so nested objects and arrays are shared with the
                // source.
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                // A failing key is logged and skipped; the remaining keys are still copied.
                Logger.e(LOG_TAG, "Cannot copy key " + key, e);
            }
        }
    }
}
