/*
 * The base for everything sent or received on the sync channel. It holds the type and name that
 * identify a message and a header with sender details. Subclasses extend toJSON and fromJSON by
 * calling super first and then adding their own keys, so the base keys are always handled the same
 * way.
 */
package tv.belsario.sync.message;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message on the sync channel. Its JSON form is {"type", "name", "header": {"ssInfo"}} plus the
 * fields that a subclass adds in toJSON.
 */
public class SyncMessage {

    public String type;
    public String name;
    @NonNull
    public Header header = new Header();

    /**
     * ssInfo describes the sender that sent the message, when one did.
     */
    public static class Header {
        public JSONObject ssInfo;
    }

    public SyncMessage() {
    }

    public SyncMessage(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public Header getHeader() {
        return header;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("name", name);
        JSONObject headerJson = new JSONObject();
        // An absent ssInfo still writes "header" as {}, so that key is always present.
        if (header.ssInfo != null) {
            headerJson.put("ssInfo", header.ssInfo);
        }
        json.put("header", headerJson);
        return json;
    }

    /**
     * Reads the type, name and header that toJSON writes.
     */
    public void fromJSON(@NonNull JSONObject json) {
        // Missing keys keep the current values. For example, reading {"name":"x"} into a
        // SyncMessageEvent keeps type "event" and sets name to "x".
        type = json.optString("type", type);
        name = json.optString("name", name);
        JSONObject headerJson = json.optJSONObject("header");
        if (headerJson != null) {
            // A header without ssInfo sets ssInfo to null, clearing any earlier value; a missing
            // header leaves it untouched.
            header.ssInfo = headerJson.optJSONObject("ssInfo");
        }
    }

    @NonNull
    @Override
    public String toString() {
        try {
            // Example: a PauseMessage prints as
            // PauseMessage{"type":"cmd","name":"pause","header":{}}.
            return getClass().getSimpleName() + toJSON();
        } catch (JSONException e) {
            return getClass().getSimpleName() + "[type=" + type + " name=" + name + "]";
        }
    }
}
