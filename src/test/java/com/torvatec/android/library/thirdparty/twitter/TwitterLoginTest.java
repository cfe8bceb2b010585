/*
 * Runs the Twitter OAuth login on the social screen without a browser. browse reads the callback
 * URL that the authorization page redirects to and hands it to the dialog's WebViewClient. To
 * simulate a refusal, it hands over the URL without its verifier. The first test checks the row,
 * the picture, the preferences and the saved session across a login and a logout. The second test
 * opens the screen with the from_unity extra and checks that a refused login only toasts, while an
 * approved one finishes the screen with RESULT_OK.
 */
package com.torvatec.android.library.thirdparty.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvatec.android.library.R;
import com.torvatec.android.library.thirdparty.connection.SocialActivity;
import com.torvatec.android.library.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TwitterLoginTest {

	@Before
	public void setUp() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tw-login-test");
		TestSupport.startServers();
	}

	/** The shown TwitterDialog follows its page's redirect; a refused one comes back without a verifier. */
	static void browse(boolean approve) throws Exception {
		// The dialog is created after the request token arrives, so the wait requires a showing
		// TwitterDialog and not just any dialog.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The WebView is the first child of the first child of the dialog's content view. Changing
		// the dialog layout breaks this lookup.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header holds the callback URL the page would
		// send the WebView to.
		page.setInstanceFollowRedirects(false);
		String location = page.getHeaderField("Location");
		// Refusal removes the oauth_verifier parameter and everything after it. In both cases the
		// client must report the URL as handled and close the dialog.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approve ? location : location.replaceAll("&oauth_verifier=.*", "")));
		assertFalse(dialog.isShowing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loginFillsTwitterRowAndLogoutClearsIt() throws Exception {
		ActivityController<SocialActivity> controller = Robolectric.buildActivity(SocialActivity.class).setup();
		SocialActivity activity = controller.get();
		SharedPreferences prefs = activity.getSharedPreferences("nelph", 0);
		activity.findViewById(R.id.bt_social_view_twitter).performClick();
		browse(true);
		// The flag is written only after the access token and profile arrive, so the assertions
		// below wait for it.
		TestSupport.waitUntil(() -> prefs.getBoolean("nelph_tw_account_exist", false));
		String name = prefs.getString("nelph_tw_account_name", "");
		assertTrue(name.startsWith("user"));
		assertEquals(name, text(activity, R.id.tv_social_login_twitter));
		// The stored picture must decode back into a bitmap through the same utility the app uses.
		assertNotNull(Utils.getBitmapFromBase64String(prefs.getString("nelph_tw_account_picture", "")));
		assertTrue(prefs.getString("nelph_account_username", "").length() > 0);
		assertEquals(prefs.getString("nelph_account_username", ""), text(activity, R.id.tv_social_username));
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.bt_social_view_twitter).performClick();
		// Logging out needs no wait: the toast, the cleared flag and the reset label are all in
		// place as soon as the click returns.
		assertEquals(activity.getString(R.string.twitter_logged_out), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("nelph_tw_account_exist", true));
		assertEquals(activity.getString(R.string.login_twitter), text(activity, R.id.tv_social_login_twitter));
		// restore returning false means the Twitter session tokens were removed along with the
		// flag.
		assertFalse(TwitterSessionStore.restore(new TwitterAuth("key", "secret"), activity));
		controller.pause().stop().destroy();
	}

	@Test
	public void refusedLoginToastsAndFromUnityLoginFinishes() throws Exception {
		// The from_unity extra makes a successful login close the screen with a result.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialActivity.class).putExtra("from_unity", true);
		ActivityController<SocialActivity> controller = Robolectric.buildActivity(SocialActivity.class, intent).setup();
		SocialActivity activity = controller.get();
		SharedPreferences prefs = activity.getSharedPreferences("nelph", 0);
		activity.findViewById(R.id.bt_social_view_twitter).performClick();
		browse(false);
		// A refused authorization produces a failure toast, leaves the flag unset and keeps the
		// screen open for another try.
		TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.twitter_login_failed)));
		assertFalse(prefs.getBoolean("nelph_tw_account_exist", false));
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.bt_social_view_twitter).performClick();
		browse(true);
		// An approved login on the from_unity screen finishes it with RESULT_OK and records the
		// account.
		TestSupport.waitUntil(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(prefs.getBoolean("nelph_tw_account_exist", false));
		controller.pause().stop().destroy();
	}
}
