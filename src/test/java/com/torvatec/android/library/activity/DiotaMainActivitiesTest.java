/*
 * Robolectric tests for the four main activity base classes. On setup, each class must register
 * the crash handler, log the device model and screen info under the analytics tag, and show no
 * dialog. When the library preferences mark the application disabled, each class must show a
 * blocking dialog whose OK finishes the activity. The shared dialogs must route retry and close
 * correctly. setUp fixes the Android ID and starts the test servers before every test.
 * RetryActivity counts retry requests so the routing can be checked.
 */
package com.torvatec.android.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.click;
import static support.TestSupport.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.Callable;

import com.torvatec.android.library.app.DiotaAlertDialog;
import com.torvatec.android.library.remotetrace.DefaultExceptionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DiotaMainActivitiesTest {

	/**
	 * A raw array of classes, hence the unchecked suppression; the first two tests loop over all
	 * four.
	 */
	@SuppressWarnings("unchecked")
	private static final Class<? extends Activity>[] MAIN_ACTIVITIES = new Class[] { DiotaMainActivity.class,
			DiotaMainActivityGroup.class, DiotaMainPreferenceActivity.class, DiotaMainTabActivity.class };

	/**
	 * Public and static so Robolectric can create it; the override counts calls instead of running
	 * a real retry.
	 */
	public static class RetryActivity extends DiotaMainActivity {
		int retries;

		@Override
		public void onRetryRequest() {
			retries++;
		}
	}

	@Before
	public void setUp() throws Exception {
		// A fixed ANDROID_ID gives device-dependent code a known value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "main-test-device");
		TestSupport.startServers();
	}

	@Test
	public void eachMainActivityTracksDeviceAndRegistersCrashHandler() throws Exception {
		for (Class<? extends Activity> type : MAIN_ACTIVITIES) {
			// Logs, dialogs and the default handler are reset for each class, so the assertions
			// see only that activity's setup.
			ShadowLog.clear();
			ShadowDialog.reset();
			Thread.setDefaultUncaughtExceptionHandler(null);
			Robolectric.buildActivity(type).setup();
			// Registration happens asynchronously, so the test polls until the default handler is
			// a DefaultExceptionHandler.
			TestSupport.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler;
				}
			});
			StringBuilder events = new StringBuilder();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
				events.append(item.msg).append('\n');
			}
			// The newline appended after each message makes this an exact match, so "…/0\n" cannot
			// match a longer value such as "…/01".
			assertTrue(type.getName(), events.toString().contains("System/AndroidModel/robolectric/0\n"));
			assertTrue(type.getName(), events.toString().contains("System/ActivityScreenInfo/robolectric_normal_mdpi_320x470/0\n"));
			assertNull(type.getName(), ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void disabledLicenceBlocksEachMainActivityWithDefaultMessage() {
		// Written before any activity is built, so each one reads the disabled flag during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.torvatec.library.preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("com.torvatec.library.preferences.application.enabled", false).commit();
		for (Class<? extends Activity> type : MAIN_ACTIVITIES) {
			Activity activity = Robolectric.buildActivity(type).setup().get();
			assertTrue(type.getName(), dialog() instanceof DiotaAlertDialog && dialog().isShowing());
			assertEquals("This application has been disabled.", shadowOf(dialog()).getMessage().toString());
			click(AlertDialog.BUTTON_POSITIVE);
			assertTrue(type.getName(), activity.isFinishing());
		}
	}

	@Test
	public void sharedDialogsRetryAndClose() {
		RetryActivity activity = Robolectric.buildActivity(RetryActivity.class).setup().get();
		// The positive button must call onRetryRequest once and leave the activity running; the
		// negative button must finish it.
		activity.showDialog(101);
		assertEquals("Warning", shadowOf(dialog()).getTitle().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, activity.retries);
		assertFalse(activity.isFinishing());
		activity.showDialog(101);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());

		DiotaMainTabActivity tab = Robolectric.buildActivity(DiotaMainTabActivity.class).setup().get();
		// On the tab subclass, dialog 27 must show the fixed out-of-memory text, and its OK must
		// finish the activity.
		tab.showDialog(27);
		assertEquals("The device ran out of memory. The application will close.", shadowOf(dialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(tab.isFinishing());
	}
}
