/*
 * A base Activity that creates a GoogleAnalytics tracker in onCreate, forwards every tracking
 * listener call to it, and stops it in onDestroy. Each onResume reads an enabled flag from private
 * shared preferences. When the flag is false it shows dialog 100, which onCreateDialog builds
 * through DiotaDialogBuilder with this activity as the dialog listener, and that listener's
 * onFinishActivity closes the activity.
 */
package com.torvatec.android.library.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.torvatec.android.library.system.DiotaDialogBuilder;
import com.torvatec.android.library.system.GoogleAnalytics;
import com.torvatec.android.library.util.Utils;

/**
 * This is the generic diota activity that application developers should extend
 * from
 */
public class DiotaActivity extends Activity implements
		DiotaDialogBuilder.DiotaDialogListener,
		GoogleAnalytics.GoogleAnalyticsListener {

	protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;
	/**
	 * Not final, because the main subclasses reassign this single static field in onCreate, which
	 * changes the value for every class that reads it.
	 */
	protected static String LOG_TAG = DiotaActivity.class.getSimpleName();

	/**
	 * Null until onCreate runs, and the tracking wrappers below dereference it without a check, so
	 * they must only be called after onCreate.
	 */
	private GoogleAnalytics tracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tracker = new GoogleAnalytics(this);
		
		// Also called in onDestroy, so the heap logging brackets the activity's lifetime.
		Utils.logNativeHeap();
	}

	@Override
	protected void onResume() {
		SharedPreferences sharedPrefs = this.getSharedPreferences("com.torvatec.library.preferences", Context.MODE_PRIVATE);
		// A missing key reads as true, so the app counts as enabled until something stores false.
		boolean applicationEnabled = sharedPrefs.getBoolean("com.torvatec.library.preferences.application.enabled", true);

		// the application has been disabled: show the blocking dialog
		if (!applicationEnabled) {
			this.showDialog(100);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (tracker != null) {
			tracker.stopTracker();
		}
		
		Utils.logNativeHeap();
	}

	@Override
	public void onFinishActivity() {
		this.finish();
	}

	@Override
	public void onRetryRequest() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return DiotaDialogBuilder.AlertDialogBuild(id, getContext(), this);
	}

	protected Context getContext() {
		return this;
	}

	/**
	 * Wrappers to call the GoogleAnalytics wrapper
	 */

	@Override
	public void trackActivityLaunchEvent(String activityName) {
		tracker.trackActivityLaunchEvent(activityName);
	}

	@Override
	public void trackEvent(String category, String action, String label) {
		tracker.trackEvent(category, action, label);
	}
	
	@Override
	public void trackEvent(String category, String action, String label, int value) {
		tracker.trackEvent(category, action, label, value);
	}

	@Override
	public void trackDeviceInfo() {
		tracker.trackDeviceInfo();
	}

	protected void TrackDeviceInfo(final Activity activity) {
		tracker.setOnGoogleAnalitycsListener(this, activity);
	}

}
