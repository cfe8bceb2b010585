/*
 * Posts a status on a worker thread, using a new twitter4j client built from the app's consumer
 * pair and a caller-supplied access token. It reports back on the UI thread with a toast, and only
 * a successful post records the share event on the tracker. No state is kept between calls, so
 * each post is independent and several can run at once.
 */
package com.torvatec.android.library.thirdparty.twitter;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.torvatec.android.library.system.GoogleAnalytics;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Posts a status with a given access token.
 */
public class TwitterPost {

	// Logs Configuration
	protected static String LOG_TAG = TwitterPost.class.getSimpleName();

	private String mConsumerKey;
	private String mConsumerSecret;

	public TwitterPost(String consumerKey, String consumerSecret) {
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
	}

	/**
	 * The status is posted off the UI thread; the toast and the SHARED event follow on it.
	 */
	public void post(final String msg, final Activity activity, final String token, final String tokenSecret, final GoogleAnalytics tracker) {
		new Thread() {
			@Override
			public void run() {
				Twitter twitter = new TwitterFactory().getInstance();
				twitter.setOAuthConsumer(mConsumerKey, mConsumerSecret);
				// The token is not checked here; a rejected one fails at updateStatus and ends as
				// the error toast.
				twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
				String error = null;
				try {
					twitter.updateStatus(msg);
				} catch (TwitterException e) {
					Log.e(LOG_TAG, "Status update failed", e);
					error = e.getMessage();
				}
				// An effectively final copy for the anonymous Runnable; null means the update
				// succeeded.
				final String failure = error;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (failure == null) {
							Toast.makeText(activity, "Your post has been sent to Twitter!", Toast.LENGTH_SHORT).show();
							tracker.trackEvent("USER_CLIC", "SHARE_TWITTER", "SHARED");
						} else {
							Toast.makeText(activity, "Error posting to Twitter: " + failure, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
