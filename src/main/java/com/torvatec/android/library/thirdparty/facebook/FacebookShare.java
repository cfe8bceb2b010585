/*
 * Posts to a Facebook feed through the "feed" dialog and follows up on the post it creates. The
 * constructor passes the Facebook object to SessionStore.restore and then wraps it in an
 * AsyncFacebookRunner, so init must only be called after construction. init shows the dialog, and
 * SampleDialogListener handles its outcome. When a post_id comes back, the post is requested
 * through the runner, a toast is shown and SHARED is tracked; otherwise CANCELLED is tracked.
 */
package com.torvatec.android.library.thirdparty.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.torvatec.android.library.system.GoogleAnalytics;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FacebookShare {

	// ------------------------------------------------------------------------
	// V A R I A B L E S
	// ------------------------------------------------------------------------
    // Logs Configuration
    protected static String LOG_TAG = FacebookShare.class.getSimpleName();
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;

    // Atributes
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	private Activity mActivity;
	private GoogleAnalytics mTracker;

	// ------------------------------------------------------------------------
	// C O N S T R U C T E U R
	// ------------------------------------------------------------------------
	public FacebookShare(Activity activity, Facebook facebook, GoogleAnalytics tracker) {
		mActivity = activity;
		mFacebook = facebook;
		mTracker = tracker;
		
		SessionStore.restore(mFacebook, mActivity);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
	};

	public void init(String picture, String link, String description, String msg) {	
		Bundle b = new Bundle();
        // A null argument is left out of the bundle rather than stored as null.
        if(picture != null)
            b.putString("picture", picture);
        if(description != null)
            b.putString("description", description);
        if(link != null)
            b.putString("link", link);
        if(msg != null)
            b.putString("message", msg);
		// Shows the dialog and returns at once; the outcome arrives later through
		// SampleDialogListener.
		mFacebook.dialog(mActivity, "feed", b, new SampleDialogListener());
		
    }

	public class SampleDialogListener extends BaseDialogListener {

		// after post, we get a post_id back
		@Override
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			// A completed dialog with no post_id is counted as a cancellation, not an error.
			if (postId != null) {
				mAsyncRunner.request(postId, new WallPostRequestListener());
			    Toast.makeText(mActivity, "Your post has been sent to Facebook!", Toast.LENGTH_SHORT).show();
				// This is tracked as soon as the request is queued, before WallPostRequestListener
				// receives any response.
				mTracker.trackEvent("USER_CLIC", "SHARE_FACEBOOK", "SHARED");
			} else {
				mTracker.trackEvent("USER_CLIC", "SHARE_FACEBOOK", "CANCELLED");
			}
		}

		@Override
		public void onError(DialogError e) {
			// Dialog errors show a toast but send no tracking event.
			e.printStackTrace();
			Toast.makeText(mActivity, "Error posting to Facebook: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public class WallPostRequestListener extends BaseRequestListener {

		public void onComplete(String response, Object state) {
			try {
				// process the response here: executed in background thread
				JSONObject json = Util.parseJson(response);
				// The value is discarded, but getString throws JSONException when "message" is
				// absent, so a reply without it is logged as a JSON error.
				json.getString("message");
			} catch (JSONException e) {
				Log.e("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.e("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}
	}
}
