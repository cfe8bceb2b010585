/*
 * Logs a Facebook account in and back out through the same button on the social screen. It checks
 * the row's label and picture, the "nelph" preferences and the saved session after each step. Each
 * step waits on the preference flag, because the login and logout complete asynchronously after
 * the click.
 */
package com.torvatec.android.library.thirdparty.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.torvatec.android.library.R;
import com.torvatec.android.library.thirdparty.connection.SocialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

	@Before
	public void setUp() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "fb-login-test");
		TestSupport.startServers();
	}

	@Test
	public void loginThenLogoutUpdatesRowAndPrefs() throws Exception {
		ActivityController<SocialActivity> controller = Robolectric.buildActivity(SocialActivity.class).setup();
		SocialActivity activity = controller.get();
		final SharedPreferences prefs = activity.getSharedPreferences("nelph", Context.MODE_PRIVATE);
		View button = activity.findViewById(R.id.bt_social_view_facebook);
		TextView label = (TextView) activity.findViewById(R.id.tv_social_login_facebook);
		ImageView picture = (ImageView) activity.findViewById(R.id.iv_social_login_facebook);

		button.performClick();
		// The first click logs in. The test waits until the flag is written, which happens only
		// after the server replies.
		TestSupport.waitUntil(() -> prefs.getBoolean("nelph_fb_account_exist", false));
		assertTrue(prefs.getString("nelph_fb_account_name", "").startsWith("User "));
		assertEquals(prefs.getString("nelph_fb_account_name", null), label.getText().toString());
		// A Facebook login also leaves a main account username in the preferences, even though no
		// account was created beforehand.
		assertFalse(prefs.getString("nelph_account_username", "").isEmpty());
		// A width of 100 shows the row picture was replaced by the downloaded profile image.
		assertEquals(100, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertFalse(activity.isFinishing());

		// A second click on the same button logs out instead of in.
		button.performClick();
		TestSupport.waitUntil(() -> !prefs.getBoolean("nelph_fb_account_exist", true));
		assertEquals(activity.getString(R.string.login_facebook), label.getText().toString());
		// restore returning false means no Facebook session remains saved for this context.
		assertFalse(SessionStore.restore(new Facebook("app"), activity));
		controller.destroy();
	}
}
