/*
 * An ImageButton that toggles the Twitter session. init builds a SessionListener around a Handler
 * on the calling thread and attaches the click handler. Each tap then either starts TwitterAuth's
 * authorization or logs out. Authorization results reach the AuthListener through the
 * SessionListener. Logout is local and synchronous, so onLogoutSucceed fires right away.
 */
package com.torvatec.android.library.thirdparty.twitter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * The Twitter button of the social screen: a tap authorizes, or logs out when the session is
 * valid.
 */
public class TwitterLoginButton extends ImageButton {

	private Activity mActivity;
	private TwitterAuth mTwitterAuth;
	private TwitterAuth.AuthListener mListener;
	private SessionListener mSessionListener;

	public TwitterLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called on the UI thread: the session listener reports through its handler.
	 */
	public void init(Activity activity, TwitterAuth twitter, TwitterAuth.AuthListener listener) {
		mActivity = activity;
		mTwitterAuth = twitter;
		mListener = listener;
		mSessionListener = new SessionListener();
		// new Handler() binds to the current thread's looper, which is why init belongs on the UI
		// thread.
		mSessionListener.init(activity, new Handler(), mSessionListener, twitter, listener);
		setOnClickListener(new ButtonOnClickListener());
	}

	public void refreshDrawable(int resId) {
		setImageResource(resId);
	}

	public void logout() {
		mTwitterAuth.logout(mActivity);
		// Called after the tokens and the store are cleared, so the listener already sees the
		// logged-out state.
		mListener.onLogoutSucceed();
	}

	private final class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (mTwitterAuth.isSessionValid()) {
				logout();
			} else {
				mTwitterAuth.getAuthorizeUrl(mSessionListener, mActivity);
			}
		}
	}
}
