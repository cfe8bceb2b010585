/*
 * Wraps a GoogleAnalyticsTracker started with the key from resources and sends each event at once
 * with dispatch. trackDeviceInfo sends device and app details as a batch of System events and
 * reads the activity stored by setOnGoogleAnalitycsListener. That setter must therefore run before
 * trackDeviceInfo is called directly.
 */
package com.torvatec.android.library.system;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torvatec.android.library.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GoogleAnalytics {

	private final static String LOG_TAG = GoogleAnalytics.class.getSimpleName();

	protected GoogleAnalyticsTracker tracker = null;

	private Context mContext = null;
	private Activity mActivity = null;

	private GoogleAnalyticsListener mGoogleAnalyticsListener = null;

	public GoogleAnalytics(Context context) {

		mContext = context;

		tracker = GoogleAnalyticsTracker.getInstance();
		
		tracker.start(mContext.getString(R.constants.analytics), mContext);

		// Equal keys mean the build still uses the test key. Tracking starts anyway, and only an
		// error log line marks it.
		if(mContext.getString(R.constants.analytics).equals(mContext.getString(R.constants.analytics_test))){
			logAnalyticsTest();
		}

	}

	public void setOnGoogleAnalitycsListener(GoogleAnalyticsListener listener, Activity activity) {
		mGoogleAnalyticsListener = listener;
		mActivity  = activity;
		
		// The listener is called right away, and by then mActivity has already been set on the
		// line above.
		mGoogleAnalyticsListener.trackDeviceInfo();
	}

	/**
	 * Tracks the launch of an activity.
	 */
	public void trackActivityLaunchEvent(String activityName) {
		trackEvent("System", "ActivityLaunch", activityName);
	}

	/**
	 * Tracks an event with a value of 0.
	 */
	public void trackEvent(String context, String action, String value) {
		trackEvent(context, action, value, 0);
	}

	public void trackEvent(String context, String action, String value, int extra) {

		if (tracker != null) {

			try {
				tracker.trackEvent(context, action, value, extra);
				// Dispatching after every event sends it immediately instead of waiting for a
				// batch.
				tracker.dispatch();
			}
			catch(final RuntimeException e) {
				// Only an SQLite disk I/O error is rethrown, as a new RuntimeException without the
				// original message or cause. Any other runtime failure is swallowed and the event
				// is lost.
				if(e.toString().contains("android.database.sqlite.SQLiteDiskIOException: error")){
					throw new RuntimeException();
				}
			}

		} else {
			logAnalyticsFailed();
		}

	}

	private void logAnalyticsFailed() {
		Log.e(LOG_TAG, "Analytics Tracker init failed, define ANALYTICS_KEY field");
	}

	private void logAnalyticsTest() {
		Log.e(LOG_TAG, "You use test Analytics Tracker key, define ANALYTICS_KEY field");
	}

	public void stopTracker() {

		if (tracker != null) {
			tracker.stop();
		}
	}

	public void trackDeviceInfo() {
		
		String deviceModel = DeviceInfo.GetDeviceModel();
		String androidVersion = android.os.Build.VERSION.RELEASE;
		String appVersion = AppInfo.GetAppVersion(mContext);
		String displaySize = DeviceInfo.GetDeviceDisplaySize(mActivity);
		String displayDensity = DeviceInfo.GetDeviceDisplayDensity(mActivity);
		String displayLayoutSize = DeviceInfo.GetDeviceDisplayLayoutSize(mContext);
		String applicationName = mActivity.getString(R.string.app_name);
		
		trackEvent("System", "AndroidModel", deviceModel.replace(" ", ""));
		trackEvent("System", "AndroidVersion", androidVersion.replace(" ", ""));
		trackEvent("System", "ApplicationVersion", appVersion.replace(" ", ""));
		
		// Joins the four screen values with underscores, so Model, normal, hdpi and 480x800 give
		// Model_normal_hdpi_480x800, with any spaces removed.
		trackEvent("System", "ActivityScreenInfo", (deviceModel + "_"+displayLayoutSize + "_" + displayDensity + "_" + displaySize).replace(" ", ""));
		
		trackEvent("System", "AndroidLayoutSize", displayLayoutSize.replace(" ", ""));
		trackEvent("System", "AndroidDensity", displayDensity.replace(" ", ""));
		trackEvent("System", "AndroidScreenSize", displaySize.replace(" ", ""));
		
		// Unlike the other values, the application name is sent with its spaces kept.
		trackEvent("System", "ApplicationName", applicationName);
	}
	
	/**
	 * Declares the same signatures as this class's tracking methods, plus trackDeviceInfo, which
	 * setOnGoogleAnalitycsListener calls on the listener.
	 */
	public interface GoogleAnalyticsListener {
		public void trackDeviceInfo();
		public void trackActivityLaunchEvent(String value);
		public void trackEvent(String context, String action, String value);
		public void trackEvent(String context, String action, String value, int extra);
	}

}
