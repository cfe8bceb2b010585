// Stand-in for the Facebook SDK's Util: not the real SDK; reads a graph answer.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	private Util() {
	}

	/**
	 * An answer holding "error" is thrown as a FacebookError.
	 */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		// A bare "true" or "false" answer throws JSONException here, while the SDK's parseJson
		// handles both.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").getString("message"));
		}
		return json;
	}
}
