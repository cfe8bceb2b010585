/*
 * Checks what the social screen shows for three account states: no account, an account whose
 * profile is fetched from the server, and an account being deleted. Each state is read from the
 * "nelph" preferences and from the on-screen buttons and labels. open prepares the server side
 * through MeloraApi, seeds the device preferences and session stores, builds the screen and waits
 * for its loading dialog to close. The tests then compare what the screen shows with what the
 * server holds.
 */
package com.torvatec.android.library.thirdparty.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.torvatec.android.library.R;
import com.torvatec.android.library.distant.MeloraApi;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest {

	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "social-test");
		TestSupport.startServers();
		prefs = context.getSharedPreferences("nelph", 0);
	}

	private static int visibility(SocialActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static String text(SocialActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// A server account linked as asked, both social accounts flagged on the device, the screen opened
	private SocialActivity open(String user, boolean facebook, boolean twitter) throws Exception {
		MeloraApi api = MeloraApi.getInstance();
		// The server account is linked only to the social accounts the caller asks for, while the
		// device preferences below flag both as present. Any difference is therefore resolved by
		// the profile fetch.
		api.CreateNelphAccount(context, user, "pw", "a@b.com");
		if (facebook) {
			api.NelphFacebookLogin(context, user, "f" + user, "Fb Name");
		}
		if (twitter) {
			api.NelphTwitterLogin(context, user, "t" + user, "screen", "Tw Name");
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 bitmap encoded as PNG, then Base64, gives a picture string that decodes to a valid
		// image wherever the screen reads stored pictures.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String picture = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
		// The Twitter name is seeded as "old" so a test can see whether the fetch overwrites it.
		prefs.edit().putBoolean("nelph_account_exist", true).putString("nelph_account_username", user).putBoolean("nelph_fb_account_exist", true)
				.putString("nelph_fb_account_picture", picture).putBoolean("nelph_tw_account_exist", true).putString("nelph_tw_account_name", "old")
				.putString("nelph_tw_account_picture", picture).commit();
		// Both session stores get tokens so the deletion test can check that they are emptied
		// afterwards.
		context.getSharedPreferences("facebook-session", 0).edit().putString("access_token", "fbtoken").commit();
		context.getSharedPreferences("twitter-session", 0).edit().putString("access_token", "t").putString("access_token_secret", "s").commit();
		SocialActivity a = Robolectric.buildActivity(SocialActivity.class).setup().get();
		// setup shows a dialog while loading, so getLatestDialog is non-null here. The wait ends
		// once that dialog is dismissed.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return a;
	}

	@Test
	public void startSocialActivityShowsNoAccountState() {
		// The fully qualified name is used because this NelphActivity class is not imported in
		// this file.
		com.torvatec.unity.diotaunitysample.NelphActivity game = Robolectric.buildActivity(com.torvatec.unity.diotaunitysample.NelphActivity.class).setup().get();
		game.startSocialActivity();
		// The activity started by startSocialActivity is captured, checked to be SocialActivity
		// and then built from that exact intent.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), intent.getComponent().getClassName());
		SocialActivity a = Robolectric.buildActivity(SocialActivity.class, intent).setup().get();
		// With no stored account, only the log-in and create-account buttons show, and the
		// username label reads the not-registered text.
		assertEquals(View.VISIBLE, visibility(a, R.id.bt_social_view_login));
		assertEquals(View.VISIBLE, visibility(a, R.id.bt_social_view_create_account));
		assertEquals(View.GONE, visibility(a, R.id.bt_social_view_change_username));
		assertEquals(View.GONE, visibility(a, R.id.bt_social_view_disconnect));
		assertEquals(a.getString(R.string.not_registered), text(a, R.id.tv_social_username));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void profileFetchUpdatesPrefsAndScreen() throws Exception {
		String user = "p" + System.nanoTime();
		// Only Twitter is linked on the server, although Facebook is flagged on the device.
		SocialActivity a = open(user, false, true);
		// The default of true means a missing key would also fail, so the flag must have been
		// explicitly written as false by the fetch.
		assertFalse(prefs.getBoolean("nelph_fb_account_exist", true));
		// The stale "old" name is replaced by the screen name the server returned for this
		// account.
		assertEquals("screen", prefs.getString("nelph_tw_account_name", null));
		assertEquals(user, text(a, R.id.tv_social_username));
		assertEquals("screen", text(a, R.id.tv_social_login_twitter));
		assertEquals(a.getString(R.string.add_facebook), text(a, R.id.tv_social_login_facebook));
		assertEquals(View.GONE, visibility(a, R.id.bt_social_view_login));
		assertEquals(View.VISIBLE, visibility(a, R.id.bt_social_view_disconnect));
	}

	@Test
	public void deleteAccountLogsOutClearsPrefsAndShowsEndDialog() throws Exception {
		final SocialActivity a = open("d" + System.nanoTime(), true, true);
		// Disconnect first asks for confirmation with a warning dialog. Nothing is deleted until
		// the positive button is pressed.
		a.findViewById(R.id.bt_social_view_disconnect).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.title_warning), shadowOf(confirm).getTitle());
		confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.title_disconnected).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			}
		});
		// Defaults of true make a missing key count as a failure, so each of the three flags must
		// be stored as false.
		assertFalse(prefs.getBoolean("nelph_account_exist", true) || prefs.getBoolean("nelph_fb_account_exist", true) || prefs.getBoolean("nelph_tw_account_exist", true));
		// A total of zero entries means both session stores were fully emptied, not just their
		// tokens.
		assertEquals(0, a.getSharedPreferences("facebook-session", 0).getAll().size() + a.getSharedPreferences("twitter-session", 0).getAll().size());
		assertEquals(a.getString(R.string.not_registered), text(a, R.id.tv_social_username));
		assertEquals(View.VISIBLE, visibility(a, R.id.bt_social_view_create_account));
	}
}
