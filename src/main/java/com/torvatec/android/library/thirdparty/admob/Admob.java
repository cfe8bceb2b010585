/*
 * Builds one AdView and starts loading it in the constructor, taking its size in dp from a fixed
 * table by index and its unit id from resources.
 */
package com.torvatec.android.library.thirdparty.admob;

import android.app.Activity;

import com.google.ads.AdView;
import com.torvatec.android.library.R;

/**
 * A loaded ad banner for the unit in R.constants.ad_unit_id.
 */
public class Admob {

	/**
	 * Sizes in dp, by adsize: 0 banner, 1 medium rectangle, 2 full banner, 3 leaderboard.
	 */
	private static final int[][] AD_SIZES = { { 320, 50 }, { 300, 250 }, { 468, 60 }, { 728, 90 } };

	/**
	 * Public so the caller can add the already-loading view to its own layout.
	 */
	public AdView mAdView;

	public Admob(Activity activity, int adsize) {
		// adsize must be 0 to 3, or the table lookup throws ArrayIndexOutOfBoundsException; for
		// example 1 gives 300 by 250.
		mAdView = new AdView(activity, AD_SIZES[adsize][0], AD_SIZES[adsize][1], activity.getString(R.constants.ad_unit_id));
		mAdView.loadAd();
	}

}
