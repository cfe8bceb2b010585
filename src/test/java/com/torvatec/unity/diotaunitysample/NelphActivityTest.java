/*
 * Drives NelphActivity under Robolectric and checks what it leaves behind. Tracked events are read
 * back from ShadowLog under the GoogleAnalyticsTracker and FlurryAgent tags. The launch counter
 * and licence flags live in the library's shared preferences, and dialogs and toasts come from
 * Robolectric's shadows. Work that the activity posts from other threads is made to run by idling
 * the main looper, either through TestSupport.waitUntil and click or through runOffMain.
 */
package com.torvatec.unity.diotaunitysample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.click;
import static support.TestSupport.dialog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.ads.AdView;
import com.torvatec.android.library.app.DiotaAlertDialog;
import com.torvatec.android.library.remotetrace.DefaultExceptionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NelphActivityTest {

	/**
	 * Launch counter as the tests show it: each launch adds one until it reaches 5. At 5 a launch
	 * shows the rate dialog without adding. Later sets 0, while Rate and Never set -1, after which
	 * neither dialog nor counting happens.
	 */
	private static final String COUNT = "com.torvatec.library.preferences.application.countlaunch";

	private Application app;
	private SharedPreferences lib;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A fixed device id keeps every run of the activity on the same Settings value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "nelph-test-device");
		TestSupport.startServers();
		lib = app.getSharedPreferences("com.torvatec.library.preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Each tracked event is one log message shaped CATEGORY/ACTION/LABEL/VALUE, for example
	 * "APPLICATION/LAUNCHED/Sample Game/0".
	 */
	private static List<String> events() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void launchShowsPlayerAndBannerLayerTracksAndRegistersCrashHandler() throws Exception {
		// Clearing the handler first means the wait below passes only if this launch installs a
		// DefaultExceptionHandler, not one left by an earlier test.
		Thread.setDefaultUncaughtExceptionHandler(null);
		ActivityController<NelphActivity> controller = Robolectric.buildActivity(NelphActivity.class).setup();
		// The content view holds the player view first, then the RelativeLayout that carries
		// banners.
		ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
		assertEquals("Unity player", ((TextView) content.getChildAt(0)).getText().toString());
		assertTrue(content.getChildAt(1) instanceof RelativeLayout);
		assertTrue(events().contains("APPLICATION/LAUNCHED/Sample Game/0"));
		// The label comes from Robolectric's default screen configuration.
		assertTrue(events().contains("System/ActivityScreenInfo/robolectric_normal_mdpi_320x470/0"));
		assertTrue(events().contains("System/ApplicationVersion/1.0/0"));
		assertEquals("onStartSession NelphActivity YOUR_FLURRY_API_KEY", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
		// The handler is set asynchronously, so this polls while idling the main looper, for up to
		// 10 s.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler;
			}
		});
		assertEquals(1, lib.getInt(COUNT, 0));
		// Pausing and stopping must log the time spent as the last event and end the Flurry
		// session, the second FlurryAgent message.
		controller.pause().stop();
		assertTrue(events().get(events().size() - 1).startsWith("APPLICATION/TIME/SPENT/"));
		assertEquals("onEndSession NelphActivity", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
	}

	@Test
	public void rateDialogAtThresholdWithLaterRateNever() {
		// Trace: a stored 4 becomes 5 on this launch with no dialog. The next launch finds 5 and
		// shows the dialog.
		lib.edit().putInt(COUNT, 4).commit();
		Robolectric.buildActivity(NelphActivity.class).setup();
		assertEquals(5, lib.getInt(COUNT, 0));
		assertNull(ShadowDialog.getLatestDialog());

		Robolectric.buildActivity(NelphActivity.class).setup();
		assertEquals("If you enjoy Sample Game, please take a moment to rate it. Thanks for your support!", shadowOf(dialog()).getMessage().toString());
		assertEquals(5, lib.getInt(COUNT, 0));
		click(AlertDialog.BUTTON_NEUTRAL);
		// The default of -5 proves that 0 was stored, not that the key was removed.
		assertEquals(0, lib.getInt(COUNT, -5));
		assertTrue(events().contains("APPLICATION/RATE_LATER/Sample Game/0"));

		lib.edit().putInt(COUNT, 5).commit();
		NelphActivity activity = Robolectric.buildActivity(NelphActivity.class).setup().get();
		click(AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.synetix.android.sliceween", market.getDataString());
		// Rating opens the Play Store page for the app's package id and sets the counter to -1.
		assertEquals(-1, lib.getInt(COUNT, 0));

		lib.edit().putInt(COUNT, 5).commit();
		Robolectric.buildActivity(NelphActivity.class).setup();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-1, lib.getInt(COUNT, 0));
		// Resetting means getLatestDialog can only return a dialog shown by the launch that
		// follows.
		ShadowDialog.reset();
		Robolectric.buildActivity(NelphActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(-1, lib.getInt(COUNT, 0));
	}

	@Test
	public void disabledLicenceBlocksWithStoredMessage() {
		// The message stored next to the disabled flag becomes the text of the blocking
		// DiotaAlertDialog, whose OK button finishes the activity.
		lib.edit().putBoolean("com.torvatec.library.preferences.application.enabled", false)
				.putString("com.torvatec.library.preferences.application.enabled.message", "Licence revoked").commit();
		NelphActivity activity = Robolectric.buildActivity(NelphActivity.class).setup().get();
		assertTrue(dialog() instanceof DiotaAlertDialog);
		assertTrue(dialog().isShowing());
		assertEquals("Licence revoked", shadowOf(dialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitPopUpCancelThenYes() throws Exception {
		final NelphActivity activity = Robolectric.buildActivity(NelphActivity.class).setup().get();
		activity.startExitPopUp();
		assertEquals("Do you really want to quit?", shadowOf(dialog()).getMessage().toString());
		// Cancel dismisses the popup and keeps the activity running.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertFalse(activity.isFinishing());
		// Called off the main thread, the popup appears only once the main looper runs what was
		// posted, hence the wait.
		new Thread(new Runnable() {
			public void run() {
				activity.startExitPopUp();
			}
		}).start();
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dialog().isShowing();
			}
		});
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emailAndFeedbackOpenChooserOrToastWithoutMailApp() {
		NelphActivity activity = Robolectric.buildActivity(NelphActivity.class).setup().get();
		// sendEmail wraps a mail intent in a chooser. Its text is the email_text string followed
		// by the package id.
		activity.sendEmail();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(com.torvatec.android.library.R.string.email_text) + "com.synetix.android.sliceween", mail.getStringExtra(Intent.EXTRA_TEXT));
		// Feedback also shows a prompt toast besides starting the chooser.
		activity.sendFeedback();
		mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Send us feedback via email!", ShadowToast.getTextOfLatestToast());

		// With activity checking on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, so the app falls back to its toast.
		shadowOf(app).checkActivities(true);
		activity.sendEmail();
		assertEquals("No email application found.", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.sendFeedback();
		// Two toasts: the feedback prompt, then the failure, which is the latest.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("No email application found.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bannersCreateReplaceShowHideFromAnyThread() throws Exception {
		final NelphActivity activity = Robolectric.buildActivity(NelphActivity.class).setup().get();
		final RelativeLayout layer = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
		// Banner size codes as the asserts show them: 0 gives width 320, 1 gives height 250, 2
		// gives width 468, 3 gives width 728. The gravity is applied to the layer, not to the
		// banner.
		activity.createBanner(0, Gravity.BOTTOM);
		assertEquals(1, layer.getChildCount());
		assertEquals(320, layer.getChildAt(0).getLayoutParams().width);
		assertEquals(Gravity.BOTTOM, layer.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		// A second create replaces the banner, so the layer keeps one child. The four trailing
		// numbers are padding in left, top, right, bottom order (1,2,3,4 gives top 2; 5,6,7,8
		// gives bottom 8).
		activity.createBanner(1, Gravity.TOP, 1, 2, 3, 4);
		assertEquals(1, layer.getChildCount());
		assertEquals(250, layer.getChildAt(0).getLayoutParams().height);
		assertEquals(2, layer.getChildAt(0).getPaddingTop());
		activity.hideBanner();
		assertEquals(View.INVISIBLE, layer.getVisibility());
		activity.showBanner();
		assertEquals(View.VISIBLE, layer.getVisibility());

		// The post variants may be called from any thread; their effect is checked only after
		// runOffMain has let the main looper run them.
		runOffMain(new Runnable() {
			public void run() {
				activity.postCreateBanner(2, Gravity.CENTER_HORIZONTAL);
				activity.postHideBanner();
			}
		});
		assertEquals(1, layer.getChildCount());
		assertEquals(468, layer.getChildAt(0).getLayoutParams().width);
		assertTrue(layer.getChildAt(0) instanceof AdView);
		assertEquals(View.INVISIBLE, layer.getVisibility());
		runOffMain(new Runnable() {
			public void run() {
				activity.postCreateBanner(3, Gravity.TOP, 5, 6, 7, 8);
				activity.postShowBanner();
			}
		});
		assertEquals(1, layer.getChildCount());
		assertEquals(728, layer.getChildAt(0).getLayoutParams().width);
		assertEquals(8, layer.getChildAt(0).getPaddingBottom());
		assertEquals(View.VISIBLE, layer.getVisibility());
	}

	/**
	 * Joining first guarantees that everything the thread posted is queued, and idling then runs
	 * it, in order, on the test thread.
	 */
	private static void runOffMain(Runnable calls) throws Exception {
		Thread thread = new Thread(calls);
		thread.start();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void accountCreatedByAnyOfTheThreeFlags() {
		NelphActivity activity = Robolectric.buildActivity(NelphActivity.class).setup().get();
		SharedPreferences nelph = app.getSharedPreferences("nelph", Context.MODE_PRIVATE);
		assertFalse(activity.isAccountCreated());
		// Clearing before each flag means exactly one flag is set, so each one alone must make
		// isAccountCreated true.
		for (String flag : new String[] { "nelph_fb_account_exist", "nelph_tw_account_exist", "nelph_account_exist" }) {
			nelph.edit().clear().putBoolean(flag, true).commit();
			assertTrue(flag, activity.isAccountCreated());
		}
	}
}
