// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class RequestData {
    private final JSONObject customData;

    public RequestData(JSONObject customData) {
        this.customData = customData;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
