/*
 * Sets up the Facebook and Twitter clients for a subclass screen and routes their auth callbacks
 * to three abstract hooks. onCreate builds both clients from resource keys, restores their saved
 * sessions, registers the Facebook listener with SessionEvents and finds the Twitter button. Login
 * failures are turned into toasts here, so subclasses deal only with success and Twitter logout.
 * The listeners are inner classes, so each callback acts on this activity instance.
 */
package com.torvatec.android.library.thirdparty.connection;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.torvatec.android.library.R;
import com.torvatec.android.library.thirdparty.facebook.SessionEvents;
import com.torvatec.android.library.thirdparty.facebook.SessionStore;
import com.torvatec.android.library.thirdparty.twitter.TwitterAuth;
import com.torvatec.android.library.thirdparty.twitter.TwitterLoginButton;
import com.torvatec.android.library.thirdparty.twitter.TwitterSessionStore;

/**
 * Base of the social screen: restores the Facebook and Twitter sessions and calls the auth hooks
 * when a login or logout succeeds. The layout holding bt_social_view_twitter must be set before
 * onCreate.
 */
public abstract class NelphActivity extends Activity {

    // Logs Configuration
    protected static String LOG_TAG = NelphActivity.class.getSimpleName();
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;

	// Facebook
	protected Facebook mFacebook;
	/**
	 * Kept in a field so that the same listener object is the one registered in onCreate.
	 */
	protected SessionEvents.AuthListener fbAuthListener = new FacebookAuthListener();

	// Twitter
	protected TwitterAuth mTwitterAuth;
	protected TwitterLoginButton btTwitterLogin;
	/**
	 * onCreate does not register this listener; it is only held for subclass use.
	 */
	protected TwitterAuth.AuthListener twAuthListener = new TwitterAuthListener();

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFacebook = new Facebook(getString(R.constants.facebook_key));
		// Restore comes right after construction so the saved token is loaded into this new
		// client.
		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(fbAuthListener);

		mTwitterAuth = new TwitterAuth(getString(R.constants.twitter_consumer_key), getString(R.constants.twitter_consumer_secret));
		TwitterSessionStore.restore(mTwitterAuth, this);

		// findViewById returns null if the layout is not set yet, which would leave btTwitterLogin
		// null.
		btTwitterLogin = (TwitterLoginButton) findViewById(R.id.bt_social_view_twitter);
	}

	protected abstract void authFacebookSucceed();

	protected abstract void authTwitterSucceed();

	protected abstract void authTwitterLogoutSucceed();

	private class FacebookAuthListener implements SessionEvents.AuthListener {
		public void onAuthSucceed() {
			authFacebookSucceed();
		}

		public void onAuthFail(String error) {
			// The failure text is appended straight after the resource string, with no separator
			// added.
			Toast.makeText(NelphActivity.this, getString(R.string.facebook_login_failed) + error, Toast.LENGTH_SHORT).show();
		}
	}

	private class TwitterAuthListener implements TwitterAuth.AuthListener {
		public void onAuthSucceed() {
			authTwitterSucceed();
		}

		public void onError(final String error) {
			// The toast is posted to the UI thread so onError works from any calling thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(NelphActivity.this, getString(R.string.twitter_login_failed) + error, Toast.LENGTH_SHORT).show();
				}
			});
		}

		public void onLogoutSucceed() {
			authTwitterLogoutSucceed();
		}
	}
}
