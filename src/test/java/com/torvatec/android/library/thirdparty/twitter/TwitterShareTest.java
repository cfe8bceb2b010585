/*
 * Covers Twitter sharing from the game activity in two situations. With no account, a connect
 * prompt leads to the social screen opened with the from_unity extra, and its result starts
 * authorization. With an account flagged but not yet authorized, authorization runs once before
 * the post dialog appears. Later shares go straight to a fresh post dialog whose edited text is
 * what gets posted. The posted status is read back through twitter4j using the session tokens the
 * app saved.
 */
package com.torvatec.android.library.thirdparty.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.torvatec.android.library.R;
import com.torvatec.android.library.thirdparty.connection.SocialActivity;
import com.torvatec.unity.diotaunitysample.NelphActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import support.TestSupport;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {

	@Before
	public void setUp() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tw-share-test");
		TestSupport.startServers();
	}

	private static boolean tracked(String event) {
		// Only lines with the SHARE_TWITTER prefix count, so the events here cannot be confused
		// with other share events.
		return ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().anyMatch(item -> item.msg.equals("USER_CLIC/SHARE_TWITTER/" + event + "/0"));
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the share title first, so a different alert, such as the connect prompt, fails here
	 * instead of later.
	 */
	private static AlertDialog postDialog(Activity activity) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.share_twitter), shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void noAccountConnectsThroughSocialScreen() throws Exception {
		ActivityController<NelphActivity> controller = Robolectric.buildActivity(NelphActivity.class).setup();
		NelphActivity activity = controller.get();
		activity.shareOnTwitter("Hello");
		AlertDialog connect = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.connect_to_twitter), shadowOf(connect).getMessage());
		press(connect, AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SocialActivity.class.getName(), started.intent.getComponent().getClassName());
		assertTrue(started.intent.getBooleanExtra("from_unity", false));
		// Returning RESULT_OK from the social screen leads the game activity to start
		// authorization, shown by a TwitterDialog appearing.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterDialog);
		controller.pause().stop().destroy();
	}

	@Test
	public void sharingAuthorizesOnceThenPostsEditedText() throws Exception {
		ActivityController<NelphActivity> controller = Robolectric.buildActivity(NelphActivity.class).setup();
		NelphActivity activity = controller.get();
		// The account flag is set but no session tokens are stored, so the first share must
		// authorize through the OAuth dialog before posting.
		activity.getSharedPreferences("nelph", 0).edit().putBoolean("nelph_tw_account_exist", true).commit();
		activity.shareOnTwitter("Hello");
		TwitterLoginTest.browse(true);
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog first = postDialog(activity);
		// The post dialog's view is an EditText prefilled with the message passed to
		// shareOnTwitter.
		assertEquals("Hello", ((EditText) shadowOf(first).getView()).getText().toString());
		press(first, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(tracked("CANCELLED"));

		// The session saved by the first share is reused, so the post dialog appears at once, as a
		// new instance rather than the cancelled one.
		activity.shareOnTwitter("Hello again");
		AlertDialog second = postDialog(activity);
		assertNotSame(first, second);
		((EditText) shadowOf(second).getView()).setText("Edited text");
		press(second, AlertDialog.BUTTON_POSITIVE);
		// The post is sent asynchronously, so the test waits for its SHARED event before checking
		// the server.
		TestSupport.waitUntil(() -> tracked("SHARED"));

		TwitterAuth auth = new TwitterAuth(null, null);
		// restore fills auth with the tokens saved during the first share. It must return true, or
		// the verification below would run without credentials.
		assertTrue(TwitterSessionStore.restore(auth, activity));
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(activity.getString(R.constants.twitter_consumer_key), activity.getString(R.constants.twitter_consumer_secret));
		twitter.setOAuthAccessToken(new AccessToken(auth.getToken(), auth.getTokenSecret()));
		// The account's latest status must be the edited text, not the original message, which
		// proves the dialog's current contents were what got posted.
		assertEquals("Edited text", twitter.verifyCredentials().getStatus().getText());
		controller.pause().stop().destroy();
	}
}
