/*
 * Persists the Twitter token and secret in a private preferences file of its own and moves them to
 * and from a TwitterAuth. save writes both current values, restore loads them back, and clear
 * wipes both memory and file. TwitterAuth.logout ends a session through clear.
 */
package com.torvatec.android.library.thirdparty.twitter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Twitter access token and secret in the preferences.
 */
public class TwitterSessionStore {

	private static final String KEY = "twitter-session";
	private static final String TOKEN = "access_token";
	private static final String TOKEN_SECRET = "access_token_secret";

	public static boolean save(TwitterAuth twitter, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		// putString with null removes the key, so saving an empty session leaves nothing to
		// restore.
		editor.putString(TOKEN, twitter.getToken());
		editor.putString(TOKEN_SECRET, twitter.getTokenSecret());
		return editor.commit();
	}

	/**
	 * @return true when the restored session is valid
	 */
	public static boolean restore(TwitterAuth twitter, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Missing keys yield null, so a restored session is valid only when both values were
		// saved.
		twitter.setTokens(savedSession.getString(TOKEN, null), savedSession.getString(TOKEN_SECRET, null));
		return twitter.isSessionValid();
	}

	/**
	 * Clears the stored session and the tokens of the given auth.
	 */
	public static void clear(TwitterAuth twitter, Context context) {
		// Memory is cleared first, so the in-memory session ends even if the commit fails.
		twitter.setTokens(null, null);
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
