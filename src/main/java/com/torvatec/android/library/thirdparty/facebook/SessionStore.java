/*
 * Persists only the Facebook access token, in a private preferences file of its own. restore puts
 * the token back into the Facebook object and reports whether the SDK then sees a valid session.
 * clear wipes the whole file.
 */
package com.torvatec.android.library.thirdparty.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook access token in the preferences.
 */
public class SessionStore {

	private static final String TOKEN = "access_token";
	private static final String KEY = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		// commit returns false if the write to disk failed.
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// With nothing stored, the token is set to null, so restore returns false.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
