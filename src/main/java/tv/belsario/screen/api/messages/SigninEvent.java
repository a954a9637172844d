/*
 * Reads the "authInfo" object of a sign-in command payload into user identity, token and
 * custom-data fields exposed by getters. A payload without "authInfo" leaves every field as it
 * was.
 */
package tv.belsario.screen.api.messages;

import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class SigninEvent {

	private static final String LOG_TAG = "VZBSDK_SigninEvent";

	private String mUserId = null;
	private String mUserLogin = null;
	private String mUserFullName = null;
	private String mAccessToken = null;
	private String mRefreshToken = null;
	private JSONObject mCustomData = null;

	public void fromJSON(JSONObject cmdPayload) {
		if (cmdPayload == null) return;

		// Everything read comes from this nested object, not from the top level of the payload.
		JSONObject userAuthInfoJSON = cmdPayload.optJSONObject("authInfo");
		if(userAuthInfoJSON == null) return;

		// Each field is set only when its key exists, so keys absent from authInfo keep their
		// prior value, which is null on a fresh object.
		try {

			if (userAuthInfoJSON.has("userId")) {
				mUserId = userAuthInfoJSON.optString("userId");
			}

			if (userAuthInfoJSON.has("userLogin")) {
				mUserLogin = userAuthInfoJSON.optString("userLogin");
			}
			
			if (userAuthInfoJSON.has("userFullName")) {
				mUserFullName = userAuthInfoJSON.optString("userFullName");
			}

			if (userAuthInfoJSON.has("accessToken")) {
				mAccessToken = userAuthInfoJSON.optString("accessToken");
			}

			if (userAuthInfoJSON.has("refreshToken")) {
				mRefreshToken = userAuthInfoJSON.optString("refreshToken");
			}

			if (userAuthInfoJSON.has("customData")) {
				// optJSONObject gives null when customData is present but is not a JSON object.
				mCustomData = userAuthInfoJSON.optJSONObject("customData");
			}
		} catch (Exception e) {
			// The auth info holds tokens, so it is not written to the log
			Logger.e(LOG_TAG, "Failed to parse userAuthInfo json", e);
		}
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserLogin() {
		return mUserLogin;
	}

	public String getUserFullName() {
		return mUserFullName;
	}
	
	public String getAccessToken() {
		return mAccessToken;
	}
	
	public String getRefreshToken() {
		return mRefreshToken;
	}
	
	public JSONObject getCustomData() {
		return mCustomData;
	}
	
	/**
	 * Tokens and custom data are left out, so only the id, login and full name appear.
	 */
	@Override
	public String toString() {
		return "SigninEvent [ id=" + mUserId + " login=" + mUserLogin + " fullname=" + mUserFullName + "]";
	}
}
