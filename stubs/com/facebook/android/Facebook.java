// Stand-in for the Facebook SDK's Facebook class: not the real SDK; it signs in a user of its own
// making, keeps sessions and wall posts in memory and answers the graph requests our code makes.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Facebook {

	private static final String PICTURE_URL = "http://graph.facebook.example/%s/picture";

	// The person using this device, made at the first sign-in
	private static JSONObject sUser;
	private static Map<String, JSONObject> sSessions = new HashMap<String, JSONObject>();
	private static Map<String, JSONObject> sPosts = new HashMap<String, JSONObject>();

	private String mAppId;
	private String mAccessToken;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	/**
	 * Only checks for a token; the SDK also checks its expiry.
	 */
	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	/**
	 * Shows no login screen and makes no network call: a made-up user signs in at once, and
	 * onComplete runs on the calling thread, unlike the SDK.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		synchronized (Facebook.class) {
			if (sUser == null) {
				String id = Long.toString(100000000L + new Random().nextInt(900000000));
				Map<String, String> user = new HashMap<String, String>();
				user.put("id", id);
				user.put("name", "User " + id);
				user.put("picture", String.format(PICTURE_URL, id));
				sUser = new JSONObject(user);
			}
			mAccessToken = mAppId + "|" + UUID.randomUUID();
			sSessions.put(mAccessToken, sUser);
		}
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		listener.onComplete(values);
	}

	/**
	 * "me" is the session's user, anything else a post id.
	 */
	public String request(String graphPath) {
		// Answered from memory, with no HTTP request, unlike the SDK.
		synchronized (Facebook.class) {
			JSONObject user = sSessions.get(mAccessToken);
			if (user == null) {
				return error("Invalid access token");
			}
			JSONObject answer = graphPath.equals("me") ? user : sPosts.get(graphPath);
			return answer == null ? error("Unknown object " + graphPath) : answer.toString();
		}
	}

	public String logout(Context context) {
		synchronized (Facebook.class) {
			sSessions.remove(mAccessToken);
		}
		mAccessToken = null;
		return "true";
	}

	/**
	 * The "feed" dialog: OK posts the params on the user's wall, Cancel completes without a post.
	 */
	public void dialog(Activity activity, String action, final Bundle params, final DialogListener listener) {
		// A plain AlertDialog takes the place of the SDK's web dialog.
		new AlertDialog.Builder(activity).setTitle(action).setMessage(params.getString("message")).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String postId = post(params);
						if (postId == null) {
							listener.onFacebookError(new FacebookError("Invalid access token"));
						} else {
							Bundle values = new Bundle();
							values.putString("post_id", postId);
							listener.onComplete(values);
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						listener.onComplete(new Bundle());
					}
				}).show();
	}

	private String post(Bundle params) {
		synchronized (Facebook.class) {
			JSONObject user = sSessions.get(mAccessToken);
			if (user == null) {
				return null;
			}
			String postId = user.optString("id") + "_" + (sPosts.size() + 1);
			Map<String, Object> post = new HashMap<String, Object>();
			for (String key : params.keySet()) {
				post.put(key, params.getString(key));
			}
			post.put("id", postId);
			post.put("from", user);
			sPosts.put(postId, new JSONObject(post));
			return postId;
		}
	}

	private static String error(String message) {
		return "{\"error\":{\"type\":\"OAuthException\",\"message\":" + JSONObject.quote(message) + "}}";
	}
}
