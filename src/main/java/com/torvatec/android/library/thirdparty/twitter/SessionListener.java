/*
 * Bridges TwitterDialog and TwitterAuth. When the dialog hands over the verifier, a new thread
 * trades it for the access token, saves the session with TwitterSessionStore and posts success to
 * the AuthListener through the handler. init must run before any dialog reports, since every field
 * is null until then. Failures from this class and from TwitterAuth's request-token step both
 * leave through onError.
 */
package com.torvatec.android.library.thirdparty.twitter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

/**
 * Receives the verifier from TwitterDialog, completes the authorization off the UI thread, saves
 * the session and tells the auth listener on the UI thread.
 */
public class SessionListener {

	// Logs Configuration
	protected static String LOG_TAG = SessionListener.class.getSimpleName();

	private Activity mActivity;
	private Handler mHandler;
	private TwitterAuth mTwitterAuth;
	private TwitterAuth.AuthListener mListener;

	/**
	 * The handler must belong to the UI thread: the listener is called through it.
	 */
	public void init(Activity activity, Handler handler, SessionListener sessionListener, TwitterAuth twitter, TwitterAuth.AuthListener listener) {
		mActivity = activity;
		mHandler = handler;
		mTwitterAuth = twitter;
		mListener = listener;
	}

	public void onDialogComplete(final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Needs the request token from getAuthorizeUrl on the same TwitterAuth. Any
					// failure, including one from a missing request token, lands in the catch.
					mTwitterAuth.authorize(verifier);
				} catch (Exception e) {
					// A refused authorization comes back without a verifier, which twitter4j
					// rejects with a NullPointerException rather than a TwitterException.
					Log.e(LOG_TAG, "Access token failed", e);
					onError(e.getMessage());
					// Returning here skips both the save and the success callback.
					return;
				}
				// Saved on the worker thread, so disk writes stay off the UI thread. The save
				// happens before success is posted, so a listener that reads the store sees the
				// tokens.
				TwitterSessionStore.save(mTwitterAuth, mActivity);
				mHandler.post(new Runnable() {
					public void run() {
						mListener.onAuthSucceed();
					}
				});
			}
		}.start();
	}

	/**
	 * Tells the listener of a failed authorization, on the UI thread.
	 */
	void onError(final String error) {
		// Callable from any thread, because the handler moves the listener call onto its own
		// thread.
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onError(error);
			}
		});
	}
}
