/*
 * Drives the log-in and username-change dialog activities against a real server account, then
 * checks the toasts, error dialogs and "nelph" shared preferences they leave behind. Each test
 * begins in the same state. setUp fixes the device ID, starts the servers through TestSupport and
 * empties the preferences, so every test starts logged out. account() registers a fresh name
 * through MeloraApi. logIn fills and submits the form. The two wait helpers poll through
 * TestSupport.waitUntil, because the server replies arrive asynchronously, after the click has
 * returned.
 */
package com.torvatec.android.library.thirdparty.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.EditText;

import com.torvatec.android.library.R;
import com.torvatec.android.library.distant.MeloraApi;

import java.util.concurrent.Callable;

import org.json.JSONObject;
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
public class AccountDialogsTest {

	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "account-test");
		TestSupport.startServers();
		prefs = context.getSharedPreferences("nelph", 0);
		// commit writes the clear synchronously, so it is done before the first activity reads the
		// preferences.
		prefs.edit().clear().commit();
	}

	private String account() throws Exception {
		// The nanoTime suffix gives each account a new name, so registering never collides with an
		// account left on the server by another test or run.
		String user = "u" + System.nanoTime();
		MeloraApi.getInstance().CreateNelphAccount(context, user, "pw", "a@b.com");
		return user;
	}

	private static void waitForErrorDialog(final int message) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so it is excluded explicitly. This skips the
				// spinner shown while a request runs and waits for the alert that follows it.
				return d != null && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// startsWith allows extra text after the resource string in the shown message. On failure,
		// the full message is reported.
		assertTrue(text, text.startsWith(RuntimeEnvironment.getApplication().getString(message)));
	}

	private static void waitFinishing(final Activity a) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/**
	 * Each call builds a new activity, so field contents from an earlier attempt cannot carry
	 * over. The activity is returned so callers can wait on it or check whether it finished.
	 */
	private static LogInDialogActivity logIn(String user, String pw) {
		LogInDialogActivity a = Robolectric.buildActivity(LogInDialogActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_log_in_username)).setText(user);
		((EditText) a.findViewById(R.id.et_log_in_password)).setText(pw);
		a.findViewById(R.id.bt_log_in_validate).performClick();
		return a;
	}

	@Test
	public void logInChecksFieldsRefusesWrongPasswordAndSetsPrefs() throws Exception {
		String user = account();
		logIn("", "pw");
		assertEquals(context.getString(R.string.error_username_empty), ShadowToast.getTextOfLatestToast());
		logIn(user, "");
		assertEquals(context.getString(R.string.error_password_empty), ShadowToast.getTextOfLatestToast());
		// No dialog at all proves both empty-field cases were refused locally, before any request
		// or progress dialog started.
		assertEquals(null, ShadowDialog.getLatestDialog());

		// A wrong password reaches the server, which refuses it. The activity stays open and the
		// account flag stays unset.
		LogInDialogActivity wrong = logIn(user, "bad");
		waitForErrorDialog(R.string.error_login);
		assertFalse(wrong.isFinishing());
		assertFalse(prefs.getBoolean("nelph_account_exist", false));

		// Only the correct pair closes the activity and records the account and username in the
		// preferences.
		waitFinishing(logIn(user, "pw"));
		assertTrue(prefs.getBoolean("nelph_account_exist", false));
		assertEquals(user, prefs.getString("nelph_account_username", null));
	}

	@Test
	public void changeUsernameRenamesOnServerAndRefusesTakenName() throws Exception {
		String user = account();
		String taken = account();
		// Marks the device as logged in as user, which is the state a username change starts from.
		prefs.edit().putBoolean("nelph_account_exist", true).putString("nelph_account_username", user).commit();

		UsernameDialogActivity a = Robolectric.buildActivity(UsernameDialogActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_change_username)).setText(taken);
		a.findViewById(R.id.bt_change_username_validate).performClick();
		// Asking for a name another account already holds fails with an error dialog, and the
		// preferences keep the old name.
		waitForErrorDialog(R.string.error_change_username);
		assertEquals(user, prefs.getString("nelph_account_username", null));

		// The same activity is reused after the error, so this also checks that it can retry.
		String renamed = "r" + System.nanoTime();
		((EditText) a.findViewById(R.id.et_change_username)).setText(renamed);
		a.findViewById(R.id.bt_change_username_validate).performClick();
		waitFinishing(a);
		assertEquals(renamed, prefs.getString("nelph_account_username", null));
		// Logging in with the new name succeeds and with the old one fails, which proves the
		// rename happened on the server and not only in the preferences.
		assertEquals(200, new JSONObject(MeloraApi.getInstance().NelphAccountLogIn(context, renamed, "pw")).getInt("code"));
		assertFalse(new JSONObject(MeloraApi.getInstance().NelphAccountLogIn(context, user, "pw")).getInt("code") == 200);
	}
}
