// Stand-in for the Facebook SDK's AsyncFacebookRunner: not the real SDK; runs the stand-in
// Facebook's request and logout on a background thread and hands the answer to the listener.
package com.facebook.android;

import android.content.Context;

public class AsyncFacebookRunner {

	private Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	/**
	 * Only onComplete here; the SDK's RequestListener also has error callbacks.
	 */
	public interface RequestListener {
		void onComplete(String response, Object state);
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(mFacebook.request(graphPath), null);
			}
		}.start();
	}

	public void logout(final Context context, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(mFacebook.logout(context), null);
			}
		}.start();
	}
}
