/*
 * Follows a Facebook share from a device with no linked account through to a posted feed item. The
 * path runs from the connect prompt, through the social screen opened for a result, back to the
 * feed dialog. Dialog button presses go through click, which idles the main looper so any work
 * posted by the press runs before the assertions. Outcomes are checked through the analytics lines
 * that tracked finds in the log.
 */
package com.torvatec.android.library.thirdparty.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	@Before
	public void setUp() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "fb-share-test");
		TestSupport.startServers();
	}

	private static boolean tracked(String event) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			// Matches only whole log lines in the form USER_CLIC/<event>/0, so a different suffix
			// does not count.
			if (item.msg.equals("USER_CLIC/" + event + "/0")) {
				return true;
			}
		}
		return false;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareConnectsThroughSocialScreenThenPosts() throws Exception {
		ActivityController<NelphActivity> controller = Robolectric.buildActivity(NelphActivity.class).setup();
		NelphActivity activity = controller.get();
		// With no account linked, sharing first shows a prompt to connect rather than a feed
		// dialog.
		activity.shareOnFacebook(null, "http://link.example", "A description", "A message");
		AlertDialog connect = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.connect_to_facebook), shadowOf(connect).getMessage());
		click(connect, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(tracked("CREATE_ACCOUNT/CANCELLED"));
		// Cancelling the prompt records the event and starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		activity.shareOnFacebook(null, "http://link.example", "A description", "A message");
		// A second share reuses the same prompt dialog instance instead of building a new one.
		assertSame(connect, ShadowAlertDialog.getLatestAlertDialog());
		click(connect, AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SocialActivity.class.getName(), started.intent.getComponent().getClassName());
		// The social screen is built from the intent the prompt started. Logging in there makes it
		// finish with RESULT_OK.
		ActivityController<SocialActivity> social = Robolectric.buildActivity(SocialActivity.class, started.intent).setup();
		social.get().findViewById(R.id.bt_social_view_facebook).performClick();
		TestSupport.waitUntil(() -> social.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(social.get()).getResultCode());
		social.destroy();

		// Delivering that result back to the game activity is what opens the feed dialog carrying
		// the pending message.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		AlertDialog feed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A message", shadowOf(feed).getMessage());
		click(feed, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Your post has been sent to Facebook!", ShadowToast.getTextOfLatestToast());
		assertTrue(tracked("SHARE_FACEBOOK/SHARED"));

		// With a linked account, a share with null link and description goes straight to the feed
		// dialog. Cancelling it is tracked as CANCELLED.
		activity.shareOnFacebook(null, null, null, "Another message");
		feed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Another message", shadowOf(feed).getMessage());
		click(feed, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(tracked("SHARE_FACEBOOK/CANCELLED"));
		controller.destroy();
	}
}
