package com.torvatec.android.library.system;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Static helpers that describe the running device as short strings for reports and analytics.
 */
public class DeviceInfo {

	private final static String LOG_TAG = DeviceInfo.class.getSimpleName();
	private static final boolean DEBUG_LOGS_ENABLED = false;
	private static final boolean DEBUG_LOGS_FILE_ENABLED = false;

	private DeviceInfo() {
		super();
	}

	/**
	 * Returns the device ID: the product key on Archos5, otherwise ANDROID_ID,
	 * with spaces encoded as %20, or null when that setting is absent.
	 *
	 * @param context
	 * @return
	 */
	public static String GetDeviceId(Context context) {

		// On the Archos5 model the ID comes from the "archos.product_key" system setting. Every
		// other model uses ANDROID_ID.
		String deviceid;

		if (android.os.Build.MODEL.equals("Archos5")) {
			deviceid = Settings.System.getString(context.getContentResolver(), "archos.product_key");
		} else {
			deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		// Spaces become %20 so the value can go into a query or form field unchanged.
		return deviceid == null ? null : deviceid.replace(" ", "%20");
	}

	/**
	 * Returns the end-user-visible name for the end product.
	 * @return
	 */
	public static String GetDeviceModel() {

		String deviceModel;

		// If MODEL is null, the model reported is "emulator".
		if (android.os.Build.MODEL == null) {
			deviceModel = "emulator";
		} else {
			deviceModel = android.os.Build.MODEL;
		}

		return deviceModel.replace(" ", "%20");
	}

	/**
	 * Returns the displays density (dpi)
	 * LDPI - 120dpi
	 * MDPI - 160dpi
	 * HDPI - 240dpi
	 * XHDPI - 320dpi.
	 *
	 * @param activity
	 * @return
	 */
	public static String GetDeviceDisplayDensity(Activity activity) {

		String screenDensity = "no_density";

		Display display = activity.getWindowManager().getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();

		if (display != null) {

			display.getMetrics(metrics);

			// Only the four listed densities are mapped. Any other dpi value, for example 213 or
			// 480, returns "no_density".
			switch (metrics.densityDpi) {

				case DisplayMetrics.DENSITY_LOW:
					screenDensity = "ldpi";
				break;

				case DisplayMetrics.DENSITY_MEDIUM:
	    			screenDensity = "mdpi";
				break;

				case DisplayMetrics.DENSITY_HIGH:
					screenDensity = "hdpi";
				break;

				case DisplayMetrics.DENSITY_XHIGH:
					screenDensity = "xhdpi";
				break;
			}
		}

		return screenDensity;
	}

	/**
	 * Returns the displays size
	 * 
	 * @param activity
	 * @return
	 */
	public static String GetDeviceDisplaySize(Activity activity) {
		
		String screenSize = "no_size";
		
		Display display = activity.getWindowManager().getDefaultDisplay();

		if (display != null) {
			// The value is width x height in pixels of the default display, for example "480x800".
			screenSize = String.valueOf(display.getWidth()) + "x" + String.valueOf(display.getHeight());
		}
		
		return screenSize;
	}
	
	/**
	 * Returns the layout size mobile device
	 * SMALL
	 * NORMAL
	 * LARGE
	 * XLARGE
	 * 
	 * @param context
	 * @return
	 */
	public static String GetDeviceDisplayLayoutSize(Context context) {
	
		String screenLayoutSize = "no_layoutsize";
		
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			screenLayoutSize = "small";
	        
	    } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
	    	screenLayoutSize = "normal";
	    
	    } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
	    	screenLayoutSize = "large";
	    
	    } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	    	screenLayoutSize = "xlarge";
	    }
		
		return screenLayoutSize;
	}
	
}
