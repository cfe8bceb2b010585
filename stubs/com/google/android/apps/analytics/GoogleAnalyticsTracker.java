// Stand-in for the Google Analytics tracker: not the real SDK; it keeps tracked events until
// dispatch, which logs each one (tag "GoogleAnalyticsTracker") instead of sending it.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final String LOG_TAG = "GoogleAnalyticsTracker";

	private static GoogleAnalyticsTracker instance;

	private final List<String> events = new ArrayList<String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public synchronized void start(String accountId, Context context) {
		Log.i(LOG_TAG, "start " + accountId);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		// Held in memory only; the SDK stores events in a local database until dispatch.
		events.add(category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * Returns false when there was nothing to dispatch.
	 */
	public synchronized boolean dispatch() {
		if (events.isEmpty()) {
			return false;
		}
		for (String event : events) {
			Log.i(LOG_TAG, event);
		}
		events.clear();
		return true;
	}

	public synchronized void stop() {
		Log.i(LOG_TAG, "stop");
	}
}
