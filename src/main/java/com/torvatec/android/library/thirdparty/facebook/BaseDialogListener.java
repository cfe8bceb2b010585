/*
 * Logs Facebook and dialog errors under its own tag and treats cancel as a no-op, so a subclass
 * only needs onComplete; nothing reaches the user.
 */
package com.torvatec.android.library.thirdparty.facebook;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * A Facebook dialog listener that only logs errors; subclasses handle the completion.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

	protected static String LOG_TAG = BaseDialogListener.class.getSimpleName();

	public void onFacebookError(FacebookError e) {
		Log.e(LOG_TAG, "Facebook error: " + e.getMessage());
	}

	public void onError(DialogError e) {
		Log.e(LOG_TAG, "Dialog error: " + e.getMessage());
	}

	/**
	 * Silent: no log and no callback on cancel.
	 */
	public void onCancel() {
	}
}
