/*
 * Times each visible session of this Unity activity: onStart records the start time and opens a
 * Flurry session, and onStop reports the elapsed milliseconds through the inherited tracker, then
 * closes the session.
 */
package com.torvatec.unity.diotaunitysample;

import android.os.Bundle;

import com.torvatec.android.library.activity.DiotaMainUnityPlayerActivity;
import com.flurry.android.FlurryAgent;

public class NelphActivity extends DiotaMainUnityPlayerActivity {

	/**
	 * Set by onStart, so the duration reported in onStop depends on onStart having run first.
	 */
	private long timeSpentOnApplication;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics
		timeSpentOnApplication = System.currentTimeMillis();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Analytics: time spent since onStart
		tracker.trackEvent(
				"APPLICATION",
				"TIME",
				"SPENT",
				(int) (System.currentTimeMillis() - timeSpentOnApplication));

		FlurryAgent.onEndSession(this);
	}
	
	
}
