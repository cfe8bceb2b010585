/*
 * Ties an ImageButton to the Facebook SDK session. init stores the activity and the Facebook
 * object and attaches the click handler. Each tap then either runs authorize with the publish
 * permission or runs logout, depending on the live session state. LoginDialogListener saves the
 * token through SessionStore before it broadcasts success. Logout broadcasts onLogoutBegin at
 * once; when the runner's request completes, it clears the stored session and broadcasts
 * onLogoutFinish on the UI thread. The button never changes its own image; callers choose it with
 * refreshDrawable.
 */
package com.torvatec.android.library.thirdparty.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * The social screen's Facebook button: a tap logs in, or logs out when the session is valid.
 * The outcome reaches the SessionEvents listeners.
 */
public class FacebookLoginButton extends ImageButton {

	private static final String[] PERMISSIONS = { "publish_stream" };

	private Activity mActivity;
	private Facebook mFacebook;

	public FacebookLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before the first tap.
	 */
	public void init(Activity activity, Facebook facebook) {
		mActivity = activity;
		mFacebook = facebook;
		// No click listener exists until init runs, so earlier taps do nothing.
		setOnClickListener(new ButtonOnClickListener());
	}

	public void refreshDrawable(int resId) {
		setImageResource(resId);
	}

	/**
	 * The session is ended off the UI thread; the stored session is cleared and onLogoutFinish
	 * told back on the UI thread.
	 */
	public void logout() {
		SessionEvents.onLogoutBegin();
		new AsyncFacebookRunner(mFacebook).logout(mActivity, new LogoutRequestListener());
	}

	private final class ButtonOnClickListener implements OnClickListener {
		public void onClick(View v) {
			if (mFacebook.isSessionValid()) {
				logout();
			} else {
				mFacebook.authorize(mActivity, PERMISSIONS, new LoginDialogListener());
			}
		}
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// The token is saved before onLoginSuccess, so listeners that read SessionStore see
			// the new session.
			SessionStore.save(mFacebook, mActivity);
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			// A cancel is reported as a login error with a fixed text; listeners can tell it apart
			// only by that string.
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	private class LogoutRequestListener extends BaseRequestListener {
		public void onComplete(String response, Object state) {
			// onComplete arrives on the runner's background thread, so clearing and notifying are
			// moved to the UI thread where listeners touch views.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					SessionStore.clear(mActivity);
					SessionEvents.onLogoutFinish();
				}
			});
		}
	}
}
