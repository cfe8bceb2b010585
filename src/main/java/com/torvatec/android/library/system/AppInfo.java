/*
 * Reads facts about the running app from the package manager and from the library's private
 * preferences, returning a fallback value rather than throwing when nothing is found.
 */
package com.torvatec.android.library.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torvatec.android.library.Constant;

/**
 * Static helpers about the running application.
 */
public class AppInfo {

	private final static String LOG_TAG = AppInfo.class.getSimpleName();

	private AppInfo() {
		super();
	}

	/**
	 * Returns the package's version name, or "" if the package is not found.
	 */
	public static String GetAppVersion(Context context) {
		// Stays "" if the package lookup throws, so callers receive a string instead of an
		// exception.
		String version = "";

		try {
			// Flag 0 asks for the basic package info, which already holds versionName.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Package not found: " + context.getPackageName(), e);
		}

		return version;
	}

	/**
	 * Returns the licence flag stored in the library preferences; a missing flag counts as
	 * enabled. Only reads it: the key is not checked here and nothing is written.
	 */
	public static boolean IsApplicationEnabled(Context context, String key) {
		// Default true means that on a fresh install with no stored flag the application counts as
		// enabled.
		return context.getSharedPreferences(Constant.PREFERENCE_TORVATEC, Context.MODE_PRIVATE)
				.getBoolean(Constant.PREFERENCE_TORVATEC_APPLICATION_ENABLED, true);
	}

}
