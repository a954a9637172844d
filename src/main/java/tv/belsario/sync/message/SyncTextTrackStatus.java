/*
 * Builds the closedCaptions object of a status message from the current text track and the tracks
 * offered.
 */
package tv.belsario.sync.message;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current and available text tracks of the video a status message reports.
 */
public class SyncTextTrackStatus {

    public SyncTextTrack currentTextTrack;
    public List<SyncTextTrack> availableTracks;

    public SyncTextTrack getCurrentTextTrack() {
        return currentTextTrack;
    }

    public void setCurrentTextTrack(SyncTextTrack currentTextTrack) {
        this.currentTextTrack = currentTextTrack;
    }

    public void setAvailableTracks(List<SyncTextTrack> availableTracks) {
        this.availableTracks = availableTracks;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // currentTextTrack is left out when it is null, while availableTracks is always written.
        if (currentTextTrack != null) {
            json.put("currentTextTrack", currentTextTrack.toJSON());
        }
        JSONArray available = new JSONArray();
        // A null list and an empty list both serialize as []. Two tracks give two objects in list
        // order.
        if (availableTracks != null) {
            for (SyncTextTrack track : availableTracks) {
                available.put(track.toJSON());
            }
        }
        json.put("availableTracks", available);
        return json;
    }
}
