/*
 * Shows a dialog containing a JavaScript-enabled WebView that loads the given URL. It watches for
 * navigation to the callback URL, takes the oauth_verifier parameter from it, passes that to the
 * SessionListener and closes itself. The content is sized from the display minus
 * orientation-dependent margins scaled by screen density. A separate progress dialog is shown
 * while each page loads.
 */
package com.torvatec.android.library.thirdparty.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvatec.android.library.R;

public class TwitterDialog extends Dialog {

    // Logs Configuration
    protected static String LOG_TAG = TwitterDialog.class.getSimpleName();
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;

	/**
	 * These are the width and height amounts, in density-independent units, subtracted from the
	 * display size; landscape trims less width than portrait.
	 */
	static final float[] DIMENSIONS_DIFF_LANDSCAPE = { 20, 60 };
	static final float[] DIMENSIONS_DIFF_PORTRAIT = { 40, 60 };
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	static final int MARGIN = 4;
	static final int PADDING = 2;

	private String mUrl;
	private SessionListener mListener;
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private LinearLayout mContent;
	private Context mContext;

	private String callbackUrl;

	public TwitterDialog(Context context, String url, String cbUrl, SessionListener listener) {
		super(context);
		mContext = context;
		mUrl = url;
		callbackUrl = cbUrl;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSpinner = new ProgressDialog(mContext);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(mContext.getString(R.string.loading));

		mContent = new LinearLayout(mContext);
		mContent.setOrientation(LinearLayout.VERTICAL);
		// requestWindowFeature inside setUpWebView has to run before addContentView below, because
		// Android rejects it once content is added. mContent must also exist before this call,
		// since the WebView is added to it.
		setUpWebView();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		final float scale = mContext.getResources().getDisplayMetrics().density;
		float[] dimensions = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT;

		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, in portrait at
		// density 2.0 on a 720x1280 display, the width is 720 - 80 = 640 and the height is 1280 -
		// 120 = 1160.
		addContentView(mContent, new LinearLayout.LayoutParams(display.getWidth() - ((int) (dimensions[0] * scale + 0.5f)), display.getHeight() - ((int) (dimensions[1] * scale + 0.5f))));
	}

	private void setUpWebView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(mContext);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TwitterWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
		mContent.addView(mWebView);
	}

	/*
	 * whenever the webview redirects to a url with the callback url, we intercept the url to retrieve the oauth_verifier
	 */
	private class TwitterWebViewClient extends WebViewClient {
		private final String TAG = TwitterWebViewClient.class.getSimpleName();

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// This is a prefix match, so any query string after the callback URL still matches.
			// Returning true stops the WebView from loading the callback page itself.
			if (url.startsWith(callbackUrl)) {
				Bundle values = Util.parseUrl(url, callbackUrl);
				// If the URL has no oauth_verifier, Bundle.getString returns null and the listener
				// receives null.
				mListener.onDialogComplete(values.getString("oauth_verifier"));
				TwitterDialog.this.dismiss();
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Runs for every page start, including redirects, so the spinner reappears on each
			// navigation.
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
		}
	}
}
