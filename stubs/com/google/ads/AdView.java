// Stand-in for the ad SDK's banner view: not the real SDK; a view of the requested size that,
// once loaded, shows a solid orange placeholder naming its ad unit.
package com.google.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {

	private final String adUnitId;

	public AdView(Activity activity, int widthDp, int heightDp, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
	}

	/**
	 * The SDK's loadAd takes an AdRequest and fetches an ad; this paints.
	 */
	public void loadAd() {
		setBackgroundColor(0xFFFF8800);
		setGravity(Gravity.CENTER);
		setText("Ad placeholder: " + adUnitId);
	}
}
