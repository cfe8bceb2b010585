/*
 * Process-wide static strings shared by the crash writer. All start null and are read by
 * DefaultExceptionHandler at crash time, so they have to be set before any crash.
 */
package com.torvatec.android.library.remotetrace;

/**
 * What a crash report says about the application and the device, set by ExceptionHandler.register.
 */
public class G {
	public static String APP_NAME = null;
	public static String APP_VERSION = null;
	public static String APP_VERSION_CODE = null;
	public static String APP_PACKAGE = null;
	/**
	 * Folder the .stacktrace files are written to; the writer adds '/' and the file name after it.
	 */
	public static String FILES_PATH = null;
	public static String PHONE_MODEL = null;
	public static String ANDROID_VERSION = null;
	public static String ANDROID_DEVICE_ID = null;
	public static String ANDROID_DISPLAY_DENSITY = null;
	public static String ANDROID_DISPLAY_SIZE = null;
	public static String ANDROID_DISPLAY_LAYOUT_SIZE = null;
}
