/*
 * Robolectric tests for the crash-trace path. Handling a crash must write exactly one .stacktrace
 * file in the files dir. The next ExceptionHandler.register must upload it to BacklogServer with
 * the app, device and screen fields, then delete it. A second test checks that a trace file
 * remains when registration runs without an Android ID. registerAndWait starts the servers, clears
 * the default handler, builds a DiotaMainActivity and waits for its registration.
 */
package com.torvatec.android.library.remotetrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;

import com.torvatec.android.library.activity.DiotaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BacklogServer;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

	@SuppressWarnings("deprecation")
	@Test
	public void crashLeavesTraceThatNextRegisterPostsAndDeletes() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "crash device");
		Activity activity = registerAndWait();
		// The nanoTime suffix makes the message unique, so report() finds this crash and not an
		// earlier one.
		final String message = "crash-" + System.nanoTime();
		// The handler is called directly instead of throwing, so the test thread keeps running.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(message));

		final File[] files = activity.getFilesDir().listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".stacktrace");
			}
		});
		assertEquals(1, files.length);
		// The file name is split on '-' into name, version name, version code and
		// "millis.stacktrace"; a '-' inside any part would shift the indexes.
		String[] name = files[0].getName().split("-");
		assertEquals("Sample Game", name[0]);
		assertEquals("1.0", name[1]);
		assertEquals("1", name[2]);
		// The millis are kept so the report's date can be compared with them at the end.
		long millis = Long.parseLong(name[3].replace(".stacktrace", ""));

		// This second registration runs the upload pass for the file left above.
		assertTrue(ExceptionHandler.register(activity));
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Upload and deletion happen asynchronously, so the test polls until the report
				// has arrived and the file is gone.
				return report(message) != null && !files[0].exists();
			}
		});
		Map<String, String> report = report(message);
		assertEquals("Sample Game", report.get("application_name"));
		assertEquals("com.synetix.android.sliceween", report.get("package_name"));
		assertEquals("1.0", report.get("version_name"));
		assertEquals("1", report.get("version_code"));
		assertEquals("robolectric", report.get("phone_model"));
		assertEquals(Build.VERSION.RELEASE, report.get("android_version"));
		// The space in the device id arrives percent-encoded.
		assertEquals("crash%20device", report.get("device_id"));
		assertEquals("mdpi", report.get("density"));
		assertEquals("normal", report.get("layout_size"));
		assertEquals("320x470", report.get("size"));
		assertTrue(report.get("stacktrace").startsWith("java.lang.IllegalStateException: " + message));
		// The date must equal the file name's millis formatted with the deprecated
		// Date.toGMTString, hence the suppression on the method.
		assertEquals(new Date(millis).toGMTString(), report.get("date"));
	}

	@Test
	public void registerWithoutDeviceIdKeepsTraceThatFailsToUpload() throws Exception {
		// An empty trace file is created before registering. This test sets no ANDROID_ID, so the
		// upload fails and the file must still exist afterwards.
		File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.stacktrace");
		broken.getParentFile().mkdirs();
		assertTrue(broken.createNewFile());
		registerAndWait();
		assertTrue(broken.exists());
	}

	/**
	 * Starts a Diota activity, which registers, and waits until its upload pass has ended.
	 */
	private static Activity registerAndWait() throws Exception {
		TestSupport.startServers();
		// Cleared so the wait below detects this activity's registration rather than a handler
		// left from earlier.
		Thread.setDefaultUncaughtExceptionHandler(null);
		Activity activity = Robolectric.buildActivity(DiotaMainActivity.class).setup().get();
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler;
			}
		});
		return activity;
	}

	/**
	 * Returns the first report whose stacktrace contains the message, or null when none does yet.
	 */
	private static Map<String, String> report(String message) {
		for (Map<String, String> report : BacklogServer.reports()) {
			if (report.get("stacktrace").contains(message)) {
				return report;
			}
		}
		return null;
	}
}
