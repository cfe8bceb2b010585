// Stand-in for the Flurry analytics SDK: not the real SDK; it logs the sessions it is told of
// (tag "FlurryAgent") and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String LOG_TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(LOG_TAG, "onStartSession " + context.getClass().getSimpleName() + " " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(LOG_TAG, "onEndSession " + context.getClass().getSimpleName());
	}
}
