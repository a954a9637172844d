/*
 * An immutable pair of track id and language for one text track. toJSON yields, for example,
 * {"trackId":3,"languageCode":"en"}.
 */
package tv.belsario.sync.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text track as a status message reports it.
 */
public class SyncTextTrack {

    public final long trackId;
    public final String languageCode;

    public SyncTextTrack(long trackId, String languageCode) {
        this.trackId = trackId;
        this.languageCode = languageCode;
    }

    public long getTrackId() {
        return trackId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public JSONObject toJSON() throws JSONException {
        // A null languageCode leaves that key out, because JSONObject.put removes a key when given
        // null.
        return new JSONObject().put("trackId", trackId).put("languageCode", languageCode);
    }
}
