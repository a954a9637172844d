/*
 * An event message whose name doubles as the event name and whose payload sits under "data". It is
 * the only message type that CastSyncChannel builds from incoming text.
 */
package tv.belsario.sync.message;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom event between the app and its senders: the message's name is the event's type and
 * "data" carries its payload.
 */
public class SyncMessageEvent extends SyncMessage {

    public static final String TYPE = "event";

    public JSONObject eventData;

    /**
     * Used for parsing: the name stays null until fromJSON reads one.
     */
    public SyncMessageEvent() {
        super(TYPE, null);
    }

    public SyncMessageEvent(String eventName, JSONObject eventData) {
        super(TYPE, eventName);
        this.eventData = eventData;
    }

    public String getEventName() {
        return name;
    }

    public JSONObject getEventData() {
        return eventData;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = super.toJSON();
        // Null data is sent as {}, so receivers always find a "data" object.
        json.put("data", eventData != null ? eventData : new JSONObject());
        return json;
    }

    @Override
    public void fromJSON(@NonNull JSONObject json) {
        super.fromJSON(json);
        // Missing or non-object data becomes null, so getEventData can return null after parsing
        // even though toJSON never writes null.
        eventData = json.optJSONObject("data");
    }
}
