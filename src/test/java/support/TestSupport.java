package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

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
}
