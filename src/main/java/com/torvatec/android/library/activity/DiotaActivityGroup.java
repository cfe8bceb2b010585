/*
 * The ActivityGroup form of the same base class: a GoogleAnalytics tracker is created in onCreate,
 * receives every tracking call and is stopped in onDestroy. onResume checks the enabled flag in
 * private shared preferences and shows dialog 100 when it is false. onCreateDialog builds that
 * dialog through DiotaDialogBuilder, passing the context from getContext and this group as
 * listener.
 */
package com.torvatec.android.library.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.torvatec.android.library.system.DiotaDialogBuilder;
import com.torvatec.android.library.system.GoogleAnalytics;

@SuppressWarnings("deprecation")
public class DiotaActivityGroup extends ActivityGroup implements
		DiotaDialogBuilder.DiotaDialogListener,
		GoogleAnalytics.GoogleAnalyticsListener {

	protected static final boolean DEBUG_LOGS_ENABLED = false;
	protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;
	protected static String LOG_TAG = DiotaActivityGroup.class.getSimpleName();
	
	private GoogleAnalytics tracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
				
		tracker = new GoogleAnalytics(this);
	}

	@Override
	protected void onResume() {
		SharedPreferences sharedPrefs = this.getSharedPreferences("com.torvatec.library.preferences", Context.MODE_PRIVATE);
		// Defaults to true when the key has never been written.
		boolean applicationEnabled = sharedPrefs.getBoolean("com.torvatec.library.preferences.application.enabled", true);

		// The dialog is requested before super.onResume, on every return to the foreground while
		// the flag is false.
		if (!applicationEnabled) {
			this.showDialog(100);
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// tracker stays null if onCreate never reached its assignment.
		if(tracker != null) {
			tracker.stopTracker();
		}
	}

	@Override
	public void onFinishActivity() {
		this.finish();
	}

    @Override
    public void onRetryRequest() {}
	
	@Override
	protected Dialog onCreateDialog(int id) { 
		return DiotaDialogBuilder.AlertDialogBuild(id, getContext(), this);
	}
	
	/**
	 * Overridable so a subclass can supply a different context for the dialogs built in
	 * onCreateDialog.
	 */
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
	
	/**
	 * Hands this listener and the given activity to the tracker, so it needs onCreate to have run
	 * first.
	 */
	protected void TrackDeviceInfo(final Activity activity) {
		tracker.setOnGoogleAnalitycsListener(this, activity);		
	}	
	
}
