/*
 * Holds the library's shared constants: a log tag, SharedPreferences file names and keys,
 * analytics category and action labels, login error codes, and Melora response markers. The class
 * has no logic of its own; other code reads these values directly. Stored data is found by these
 * exact key strings, so renaming one would leave values already saved under the old key
 * unreachable.
 */
package com.torvatec.android.library;

public class Constant {
	
	/**
	 * The private constructor stops the class from being instantiated, so it serves only as a
	 * holder of static fields.
	 */
	private Constant() {
		
	}
	
	public static final String TAG					= "TorvatecLib";

	public static final String FROM_UNITY 			= "from_unity";
	
	/**
	 * The preference keys defined under this name all start with this same string as their prefix.
	 */
	public static final String PREFERENCE_TORVATEC = "com.torvatec.library.preferences";
	
	public static final String PREFERENCE_TORVATEC_COUNT_LAUNCH					= "com.torvatec.library.preferences.application.countlaunch";
	
	/**
	 * The action labels that follow are separate strings, and each is its own value rather than a
	 * suffix of this category.
	 */
	public static final String	ANALYTICS_CATEGORY_SYSTEM 			= "System";
	public static final String	ANALYTICS_ACTION_APPNAME			= "ApplicationName";
	public static final String	ANALYTICS_ACTION_APPLICATIONVERSION	= "ApplicationVersion";
	
	public static final String	ANALYTICS_ACTION_ANDROIDMODEL		= "AndroidModel";
	public static final String	ANALYTICS_ACTION_ANDROIDVERSION		= "AndroidVersion";
	
	public static final String	ANALYTICS_ACTION_ANDROIDSCREENINFO	= "ActivityScreenInfo";
	public static final String	ANALYTICS_ACTION_LAUNCHACTIVITY		= "ActivityLaunch";
	
	public static final String	ANALYTICS_ACTION_ANDROIDSCREENSIZE	= "AndroidScreenSize";
	public static final String	ANALYTICS_ACTION_ANDROIDDENSITY		= "AndroidDensity";
	public static final String	ANALYTICS_ACTION_ANDROIDLAYOUTSIZE	= "AndroidLayoutSize";
	
	public static final String PREFERENCE_TORVATEC_APPLICATION_ENABLED 		   = "com.torvatec.library.preferences.application.enabled";
	public static final String PREFERENCE_TORVATEC_APPLICATION_ENABLED_MESSAGE	   = "com.torvatec.library.preferences.application.enabled.message";
	

	/** Licences Manager Extras **/
	public static final String EXTRA_LICENCE_MANAGER_NAME					= "com.torvatec.library.lm_name";
	
	/**  Enables the library's own debug logs  **/
	public static final boolean DEBUG_LOGS_PROJECT_ENABLED					= false;

	/**
	 * This is a second preference file name, distinct from PREFERENCE_TORVATEC. The account keys
	 * below all start with its "nelph" prefix.
	 */
	public static final String PREF_NAME = "nelph";

	public static final String PREF_ACCOUNT_EXIST = "nelph_account_exist";
	public static final String PREF_ACCOUNT_USERNAME = "nelph_account_username";

	public static final String PREF_FACEBOOK_ACCOUNT_EXIST = "nelph_fb_account_exist";
	public static final String PREF_FACEBOOK_ACCOUNT_NAME = "nelph_fb_account_name";
	public static final String PREF_FACEBOOK_ACCOUNT_PICTURE = "nelph_fb_account_picture";

	public static final String PREF_TWITTER_ACCOUNT_EXIST = "nelph_tw_account_exist";
	public static final String PREF_TWITTER_ACCOUNT_NAME = "nelph_tw_account_name";
	public static final String PREF_TWITTER_ACCOUNT_PICTURE = "nelph_tw_account_picture";

	/** Error Codes **/
	public static final int ERROR_DURING_FACEBOOK_LOGIN = -1;
	/**
	 * The error codes are distinct negative values running from -1 down to -5. A new code needs an
	 * unused value so that it stays distinguishable from the others.
	 */
	public static final int ERROR_DURING_TWITTER_LOGIN = -2;
	public static final int ERROR_DURING_LOGIN = -3;
	public static final int ERROR_DURING_CREATE_NELPH_ACCOUNT = -4;
	public static final int ERROR_DURING_CHANGE_USERNAME = -5;

	/** Melora **/
	public static final String MELORA_URL = "http://api.example/";
	/**
	 * Success is marked both by this message string and by the code 200, which equals the HTTP OK
	 * status.
	 */
	public static final String MELORA_MESSAGE_SUCCESS = "success";
	public static final int MELORA_CODE_SUCCESS = 200;

}
