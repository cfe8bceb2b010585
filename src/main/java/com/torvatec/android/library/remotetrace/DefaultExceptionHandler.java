/*
 * Plugs into the thread's uncaught-exception path. The stack trace is rendered to text, then
 * written after six device lines from G into a file whose name carries the app name, version,
 * version code and current time, and finally the earlier handler runs. G must be filled before any
 * crash, or those values print as "null".
 */
package com.torvatec.android.library.remotetrace;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes each uncaught exception to a .stacktrace file in the files folder, for
 * ExceptionHandler.submitStackTraces to send on the next register, then hands the exception on to
 * the previous handler.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * May be null; then handling ends once the file is written.
	 */
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	public DefaultExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler) {
		defaultExceptionHandler = pDefaultExceptionHandler;
	}

	/**
	 * Runs on the crashing thread; nothing here lets an exception escape, so the chained handler
	 * is reached even if the write fails.
	 */
	public void uncaughtException(Thread t, Throwable e) {
		StringWriter result = new StringWriter();
		e.printStackTrace(new PrintWriter(result));

		// The name and the first six lines are what submitStackTraces splits and reads, in its
		// order.
		String filename = G.APP_NAME + "-" + G.APP_VERSION + "-" + G.APP_VERSION_CODE + "-" + System.currentTimeMillis() + ".stacktrace";

		try {
			// When FILES_PATH is still null the path begins with "null/", the open fails and the
			// catch below takes over.
			BufferedWriter bos = new BufferedWriter(new FileWriter(G.FILES_PATH + "/" + filename));
			bos.write(G.ANDROID_VERSION + "\n");
			bos.write(G.PHONE_MODEL + "\n");
			bos.write(G.ANDROID_DEVICE_ID + "\n");
			bos.write(G.ANDROID_DISPLAY_DENSITY + "\n");
			bos.write(G.ANDROID_DISPLAY_LAYOUT_SIZE + "\n");
			bos.write(G.ANDROID_DISPLAY_SIZE + "\n");
			bos.write(result.toString());
			bos.flush();
			bos.close();
		} catch (Exception ebos) {
			// A write failure is only printed, so the previous handler still receives the original
			// exception.
			ebos.printStackTrace();
		}

		if (defaultExceptionHandler != null) {
			defaultExceptionHandler.uncaughtException(t, e);
		}
	}

}
