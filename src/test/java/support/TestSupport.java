/*
 * Helpers shared by the Robolectric tests: starting the servers the app talks to, polling while
 * the main looper runs, and pressing buttons of the latest dialog.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

public final class TestSupport {

	private TestSupport() {
	}

	public static void startServers() throws Exception {
		StandInServers.start();
	}

	/**
	 * Runs the main looper until the condition holds, for work that background threads post to it.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Ten-second limit, checked every 20 ms. Each check first idles the main looper, so work
		// posted by other threads runs on the test thread.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Throws ClassCastException if the latest dialog is not an AlertDialog, and gives null if none
	 * was shown.
	 */
	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Presses a button of the latest dialog; the click reaches its listener through the main looper.
	 */
	public static void click(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
