/*
 * Stateless static helpers for heap logging, device id lookup, avatar download with a Base64 round
 * trip, stream reading, a shake-and-toast for form errors, and a connectivity check with its
 * matching alert. downloadAvatar and getBitmapFromBase64String are the two halves of storing a
 * picture as text. The first fetches and encodes the picture; the second decodes the text back to
 * a Bitmap. The private constructor keeps the class from being instantiated.
 */
package com.torvatec.android.library.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.torvatec.android.library.R;
import com.torvatec.android.library.system.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Static helpers shared by the library's activities and tasks.
 */
public class Utils {

	private final static String LOG_TAG = Utils.class.getSimpleName();

	private Utils() {
		super();
	}

	public static void logNativeHeap() {
		// Values are in bytes.
		Log.d(LOG_TAG, "Native heap: size " + Debug.getNativeHeapSize() + ", allocated " + Debug.getNativeHeapAllocatedSize()
				+ ", free " + Debug.getNativeHeapFreeSize());
	}

	public static String getDeviceUDID(Context context) {
		return DeviceInfo.GetDeviceId(context);
	}

	/**
	 * Reads back a picture stored by downloadAvatar.
	 */
	public static Bitmap getBitmapFromBase64String(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// BitmapFactory returns null when the bytes are not a decodable image; Base64.decode
		// throws IllegalArgumentException on malformed input.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Downloads the picture at url and returns it Base64 encoded, or null if the download fails.
	 * Blocks, so call it off the UI thread.
	 */
	public static String downloadAvatar(String url) {
		try {
			// MalformedURLException is an IOException, so a bad URL also returns null.
			return Base64.encodeToString(readStream(new URL(url).openStream()), Base64.DEFAULT);
		} catch (IOException e) {
			Log.e(LOG_TAG, "Avatar download failed: " + url, e);
			return null;
		}
	}

	/**
	 * Reads the stream to its end, closes it and returns what it held.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Read in 4096-byte chunks into a growing buffer, so the whole stream ends up in memory.
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		// The stream is closed here, so callers must not use it afterwards.
		in.close();
		return out.toByteArray();
	}

	/**
	 * Shakes the view and toasts the message, to point at a wrong field.
	 */
	public static void shakeAnimationAndToast(Context context, View view, String message) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean checkConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active. isConnected says a link is
		// up, not that any server answers.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void displayNoConnectionPopUp(Context context) {
		// The OK button has no listener; it only dismisses the dialog.
		new AlertDialog.Builder(context)
			.setTitle(R.string.title_no_internet)
			.setMessage(R.string.alert_no_internet_msg)
			.setPositiveButton(R.string.ok, null)
			.show();
	}

}
