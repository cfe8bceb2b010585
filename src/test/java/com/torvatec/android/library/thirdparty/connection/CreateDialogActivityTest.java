/*
 * Exercises the registration dialog activity in three ways: local field validation, the offline
 * path and the server round trip. fill types all four fields and presses validate. The invalid
 * cases must each toast a specific message and animate the offending field without opening any
 * dialog. The offline case must show a no-internet alert instead. A valid form must create the
 * account once and record it in the "nelph" preferences. A second registration with the same name
 * must be refused by the server and leave the preferences untouched.
 */
package com.torvatec.android.library.thirdparty.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;

import com.torvatec.android.library.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CreateDialogActivityTest {

	@Before
	public void setUp() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "create-test");
		TestSupport.startServers();
	}

	/**
	 * The fields are set in form order and validate is clicked at once. The activity is returned
	 * so the call can be chained onto buildActivity.
	 */
	private static CreateDialogActivity fill(CreateDialogActivity a, String user, String pw, String rePw, String email) {
		((EditText) a.findViewById(R.id.et_registration_username)).setText(user);
		((EditText) a.findViewById(R.id.et_registration_password)).setText(pw);
		((EditText) a.findViewById(R.id.et_registration_re_password)).setText(rePw);
		((EditText) a.findViewById(R.id.et_registration_email)).setText(email);
		a.findViewById(R.id.bt_registration_validate).performClick();
		return a;
	}

	@Test
	public void eachFieldCheckShakesToastsAndStartsNoTask() {
		CreateDialogActivity a = Robolectric.buildActivity(CreateDialogActivity.class).setup().get();
		// Each row holds username, password, repeated password, email, the expected toast string
		// and the field expected to shake. Only one check fails per row: for example, "a@b" passes
		// the empty-email check but fails the format check.
		Object[][] cases = {
				{ "", "pw", "pw", "a@b.com", R.string.error_username_empty, R.id.et_registration_username },
				{ "joe", "", "", "a@b.com", R.string.error_password_empty, R.id.et_registration_password },
				{ "joe", "pw", "pw", "", R.string.error_email_empty, R.id.et_registration_email },
				{ "joe", "pw", "pw", "a@b", R.string.error_email_incorrect, R.id.et_registration_email },
				{ "fb123", "pw", "pw", "a@b.com", R.string.error_username_fb_pattern, R.id.et_registration_username },
				{ "tw42", "pw", "pw", "a@b.com", R.string.error_username_tw_pattern, R.id.et_registration_username },
				{ "joe", "pw", "px", "a@b.com", R.string.error_password_different, R.id.et_registration_re_password } };
		for (Object[] c : cases) {
			// Clearing the previous row's animation first stops a leftover animation from
			// satisfying the getAnimation check for this row.
			a.findViewById((Integer) c[5]).clearAnimation();
			fill(a, (String) c[0], (String) c[1], (String) c[2], (String) c[3]);
			assertEquals(a.getString((Integer) c[4]), ShadowToast.getTextOfLatestToast());
			assertNotNull(a.findViewById((Integer) c[5]).getAnimation());
		}
		// No dialog after all seven rows proves that no invalid form went past validation to the
		// network step.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void offlineShowsNoConnectionPopUp() {
		CreateDialogActivity a = Robolectric.buildActivity(CreateDialogActivity.class).setup().get();
		// A null active network makes the device look offline, so a valid form gets the
		// no-internet alert instead of starting a request.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(a, "u" + System.nanoTime(), "pw", "pw", "a@b.com");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.title_no_internet), shadowOf(dialog).getTitle());
		// No toast confirms that the form passed validation and that the offline branch reported
		// through the dialog alone.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void createsAccountOnceThenRefusesTakenName() throws Exception {
		String user = "u" + System.nanoTime();
		final CreateDialogActivity a = fill(Robolectric.buildActivity(CreateDialogActivity.class).setup().get(), user, "pw", "pw", "a@b.com");
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		SharedPreferences prefs = a.getSharedPreferences("nelph", 0);
		assertTrue(prefs.getBoolean("nelph_account_exist", false));
		assertEquals(user, prefs.getString("nelph_account_username", null));
		// The literal "success" is the toast expected once the server accepts the new account.
		assertEquals("success", ShadowToast.getTextOfLatestToast());

		// Clearing the preferences lets the final assertions detect whether the refused attempt
		// writes anything.
		prefs.edit().clear().commit();
		// The same username with a different password and email must be refused because the name
		// is already taken on the server.
		final CreateDialogActivity b = fill(Robolectric.buildActivity(CreateDialogActivity.class).setup().get(), user, "pw2", "pw2", "c@d.com");
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		// The server's reason may follow the resource string, so only the prefix is compared.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(b.getString(R.string.error_creating_account)));
		assertFalse(b.isFinishing());
		assertFalse(prefs.getBoolean("nelph_account_exist", false));
	}
}
