/*
 * Holds the Twitter session as a token/secret pair and drives a three-step OAuth flow across
 * threads. getAuthorizeUrl creates the twitter4j client and request token on a worker thread, then
 * opens TwitterDialog on the UI thread. The dialog passes the verifier to SessionListener, which
 * calls authorize on another worker to swap it for the access token. mTwitter and mRequestToken
 * carry state from the first step to the last. authorize therefore works only after
 * getAuthorizeUrl on the same instance, and a later getAuthorizeUrl replaces both.
 */
package com.torvatec.android.library.thirdparty.twitter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Holds the Twitter session (access token and secret) and runs the OAuth authorization: request
 * token, authorization page in a TwitterDialog, then access token from the verifier.
 */
public class TwitterAuth {

	// Logs Configuration
	protected static String LOG_TAG = TwitterAuth.class.getSimpleName();

	/**
	 * The authorization page redirects here; TwitterDialog catches it before it loads.
	 */
	public static final String CALLBACK_URL = "oauth://twitter-callback";

	/**
	 * The consumer pair is used only to set up the client in getAuthorizeUrl.
	 */
	private String mConsumerKey;
	private String mConsumerSecret;
	/**
	 * Both are null when there is no session. authorize and restore set them; clear resets them to
	 * null.
	 */
	private String mToken;
	private String mTokenSecret;

	// Kept between the request token and the access token steps
	private Twitter mTwitter;
	private RequestToken mRequestToken;

	public TwitterAuth(String consumerKey, String consumerSecret) {
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}

	public boolean isSessionValid() {
		// Checks only that both values are present; the token is not verified with the server.
		return mToken != null && mTokenSecret != null;
	}

	public void setTokens(String token, String secret) {
		mToken = token;
		mTokenSecret = secret;
	}

	/**
	 * Gets a request token off the UI thread, then shows the authorization page on the UI thread.
	 * The dialog hands the verifier to the session listener.
	 */
	public void getAuthorizeUrl(final SessionListener sessionListener, final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				try {
					// A fresh client on every call, so a repeated tap starts the flow over.
					mTwitter = new TwitterFactory().getInstance();
					mTwitter.setOAuthConsumer(mConsumerKey, mConsumerSecret);
					// Blocking network call, which is why this runs on a worker thread.
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
				} catch (TwitterException e) {
					Log.e(LOG_TAG, "Request token failed", e);
					// Reported through the listener's handler, so the failure reaches the
					// AuthListener on the UI thread.
					sessionListener.onError(e.getMessage());
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Dialogs must be created and shown on the UI thread.
						new TwitterDialog(activity, mRequestToken.getAuthorizationURL(), CALLBACK_URL, sessionListener).show();
					}
				});
			}
		}.start();
	}

	/**
	 * Trades the verifier for the access token, which becomes the session. Network call: not on
	 * the UI thread.
	 */
	void authorize(String verifier) throws TwitterException {
		AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
		// Sets only the in-memory tokens; SessionListener then persists them.
		setTokens(accessToken.getToken(), accessToken.getTokenSecret());
	}

	/**
	 * Ends the session: the tokens and the stored ones are cleared.
	 */
	public void logout(Context context) {
		// Goes through the store, so memory and preferences are cleared together; nothing is sent
		// to Twitter.
		TwitterSessionStore.clear(this, context);
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onError(String error);

		/**
		 * Called by TwitterLoginButton.logout; nothing in this class calls it.
		 */
		void onLogoutSucceed();
	}
}
