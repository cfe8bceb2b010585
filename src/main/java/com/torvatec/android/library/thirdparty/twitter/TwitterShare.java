/*
 * Shares a text message on Twitter. init stores its collaborators and restores the saved Twitter
 * session. It then either opens the editable post dialog right away or starts authorization
 * through getAuthorizeUrl. After a successful authorization, TwitterAuthListener reopens the same
 * dialog with the saved message. The no-argument constructor sets nothing up, so init must be
 * called before any other use.
 */
package com.torvatec.android.library.thirdparty.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import com.torvatec.android.library.R;
import com.torvatec.android.library.system.GoogleAnalytics;

public class TwitterShare {
	
	private static final String TAG = TwitterShare.class.getSimpleName();
	
    // Logs Configuration
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;

	private TwitterAuth twitter;
	private SessionListener sessionListener;
	private TwitterAuth.AuthListener listener;
	private TwitterPost post;
	private Activity activity;
	private String mMsgPost = "";
	private GoogleAnalytics mTracker;

	/**
	 * The Handler binds to the Looper of the thread that creates this object, so TwitterShare has
	 * to be constructed on a thread that has a Looper.
	 */
	private Handler handler = new Handler();

    public TwitterShare(){};
	
	public void init(Activity activity, TwitterAuth twitter, TwitterPost post, String msg, GoogleAnalytics tracker){
		
		this.twitter = twitter;
		this.post = post;
		this.activity = activity;
		this.mTracker = tracker;
		
		listener = new TwitterAuthListener();
		sessionListener = new SessionListener();
		
		// The message is kept here so that onAuthSucceed can show it after the asynchronous
		// authorization finishes.
		mMsgPost = msg;
		sessionListener.init(activity, handler, sessionListener, twitter, listener);

		TwitterSessionStore.restore(twitter, activity);
		if (twitter.isSessionValid()) {
			showDialogPost(msg);
		} else {
			twitter.getAuthorizeUrl(sessionListener, activity);
		}
	}
	
	private void showDialogPost(String msg) {
	    final EditText text = new EditText(this.activity);
        text.setText(msg);
		new AlertDialog.Builder(this.activity).setIcon(R.drawable.icon_nelph_small).setTitle(activity.getString(R.string.share_twitter)).setView(text).setCancelable(true)
				.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The token and secret are read when the user confirms, not when the
						// dialog opens, and the edited text is posted instead of the original
						// message.
						post.post(text.getText().toString(), activity, twitter.getToken(), twitter.getTokenSecret(), mTracker);
					}
				}).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel
						mTracker.trackEvent("USER_CLIC", "SHARE_TWITTER", "CANCELLED");
					}
				}).show();
	}

	public class TwitterAuthListener implements TwitterAuth.AuthListener {
		@Override
		public void onAuthSucceed() {
			showDialogPost(mMsgPost);
		}

		@Override
		public void onError(final String error) {
			// The error toast is posted to the UI thread, whereas onAuthSucceed builds its dialog
			// on whatever thread calls it.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, activity.getString(R.string.twitter_login_failed) + error, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onLogoutSucceed() {
			// do nothing
		}
	}

}
