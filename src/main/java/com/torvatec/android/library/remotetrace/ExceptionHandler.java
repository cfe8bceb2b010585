/*
 * Collects app and device details into static G fields, then on a background thread uploads any
 * .stacktrace files in the app's files folder as URL-encoded form posts and deletes the ones that
 * were sent. register must fill G.FILES_PATH first, because the file search and the upload both
 * build paths from it. One cached file listing is shared by register, the upload loop and the
 * delete pass. It is cleared only at the end of submitStackTraces.
 */
package com.torvatec.android.library.remotetrace;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torvatec.android.library.system.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ExceptionHandler {
	public static String TAG = "STACKTRACE";
	
	/**
	 * Null means nothing is cached. searchForStackTraces sets it, and the finally block of
	 * submitStackTraces resets it so that the next call lists the folder again.
	 */
	private static String[] stackTraceFileList = null;

	/**
	 * Register handler for unhandled exceptions.
	 * Returns true if stack traces from earlier runs were found.
	 */
	public static boolean register(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        
        PackageInfo pi;
		
        // If the package lookup fails, the exception is printed and the G fields keep their
        // previous values, so FILES_PATH may still be unset when the search below runs.
        try {
			pi = pm.getPackageInfo(activity.getPackageName(), 0);
			
			G.APP_NAME = activity.getResources().getString(pi.applicationInfo.labelRes);
			
			G.APP_VERSION = pi.versionName;
			
			G.APP_VERSION_CODE = String.valueOf(pi.versionCode);
			
			G.APP_PACKAGE = pi.packageName;
			
			G.FILES_PATH = activity.getFilesDir().getAbsolutePath() ;
			
			G.PHONE_MODEL = DeviceInfo.GetDeviceModel();
			
			G.ANDROID_VERSION = android.os.Build.VERSION.RELEASE;
			
			G.ANDROID_DEVICE_ID = DeviceInfo.GetDeviceId(activity);
			
			G.ANDROID_DISPLAY_DENSITY = DeviceInfo.GetDeviceDisplayDensity(activity);
			
			G.ANDROID_DISPLAY_SIZE = DeviceInfo.GetDeviceDisplaySize(activity);
			
			G.ANDROID_DISPLAY_LAYOUT_SIZE = DeviceInfo.GetDeviceDisplayLayoutSize(activity);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		boolean tracesFound = false;
		
		// This call fills the cache, so the background submit reuses this same listing.
		if (searchForStackTraces().length > 0) {
			tracesFound = true;
	    }
	      
		// File reads and network posts run off the calling thread. The default handler is
		// installed only after the submit returns.
		new Thread() {
			@Override
			public void run() {
				submitStackTraces();
	            UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
			    // The instanceof check keeps repeated register calls from wrapping one
			    // DefaultExceptionHandler inside another.
			    if (!(currentHandler instanceof DefaultExceptionHandler)) {
				    Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(currentHandler));
			    }
			}
	    }.start();
		
		return tracesFound;
	}
	
	/**
	 * Lists the .stacktrace files in the files folder; the result is cached.
	 */
	private static String[] searchForStackTraces() {
		
		// The listing is cached until submitStackTraces ends, so its delete pass sees the names
		// that its upload loop saw.
		if (stackTraceFileList != null) {
			return stackTraceFileList;
		} else {
			// The result of mkdir is ignored, because it returns false when the folder already
			// exists.
			File dir = new File(G.FILES_PATH + "/");
			dir.mkdir();  
	    
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".stacktrace");
				}
			};  
			  
			stackTraceFileList = dir.list(filter);
			
			return stackTraceFileList;
			
		}  
	}  
	
	/**
	 * Look into the files folder to see if there're any stack traces available.
	 * If so submit them to backlog, then delete them.
	 */
	public static synchronized void submitStackTraces() {
		// Counts the files posted without an exception. The finally block deletes list entries 0
		// to sent-1.
		int sent = 0;
		try {
			String[] list = searchForStackTraces();
			if (list != null && list.length > 0) {
				// The loop stops at the first file that throws, because the catch is outside it.
				// The finally block deletes only the files sent before that.
				for (int fileNumber = 0; fileNumber < list.length; fileNumber++) {
					String stacktracefilepath = G.FILES_PATH + "/" + list[fileNumber];

					// Example: App-1.2-5-12345.stacktrace splits into App, 1.2, 5 and
					// 12345.stacktrace, and dropping the 11-character .stacktrace suffix leaves
					// 12345. A name with fewer than four dash-separated parts throws here and ends
					// the loop.
					String[] releaseFilenameParts = list[fileNumber].split("-");
					String appname = releaseFilenameParts[0];
					String vname = releaseFilenameParts[1];
					String vcode = releaseFilenameParts[2];
					String datePart = releaseFilenameParts[3];
					String datestring = datePart.substring(0, datePart.length() - 11);

					StringBuilder contents = new StringBuilder();
					BufferedReader br = new BufferedReader(new FileReader(stacktracefilepath), 1024);
					String line;
					String androidversion = null;
					String phonemodel = null;
					String deviceid = null;
					String density = null;
					String layoutsize = null;
					String screensize = null;
					// The first six lines give, in order, the Android version, phone model, device
					// ID, density, layout size and screen size. All later lines are trace text,
					// rejoined with the platform line separator.
					while((line = br.readLine()) != null) {
						if (androidversion == null) {
							androidversion = line;
						} else if (phonemodel == null) {
							phonemodel = line;
						} else if (deviceid == null) {
							deviceid = line;
						} else if (density == null) {
							density = line;
						} else if (layoutsize == null) {
							layoutsize = line;
						} else if (screensize == null) {
							screensize = line;
						} else {
							contents.append(line);
							contents.append(System.getProperty("line.separator"));
						}
					}
					br.close();
		    
					String stacktrace = contents.toString();
		      
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://backlog.example/mobile/backlog/index.php");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("application_name", appname));
					nameValuePairs.add(new BasicNameValuePair("package_name", G.APP_PACKAGE));
					nameValuePairs.add(new BasicNameValuePair("version_name", vname));
					nameValuePairs.add(new BasicNameValuePair("version_code", vcode));
					nameValuePairs.add(new BasicNameValuePair("phone_model", phonemodel));
					nameValuePairs.add(new BasicNameValuePair("android_version", androidversion));
					nameValuePairs.add(new BasicNameValuePair("device_id", deviceid));
					nameValuePairs.add(new BasicNameValuePair("density", density));
					nameValuePairs.add(new BasicNameValuePair("layout_size", layoutsize));
					nameValuePairs.add(new BasicNameValuePair("size", screensize));
					nameValuePairs.add(new BasicNameValuePair("stacktrace", stacktrace));

					Calendar cal = Calendar.getInstance();
					// A non-numeric date part throws NumberFormatException, which ends the loop
					// before this file is counted as sent.
					cal.setTimeInMillis(Long.parseLong(datestring));
					nameValuePairs.add(new BasicNameValuePair("date", cal.getTime().toGMTString()));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		      
					// The response status is not checked, so any post that returns without
					// throwing counts as sent.
					httpClient.execute(httppost);
					httpClient.getConnectionManager().shutdown();
					sent++;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				  // This is the same cached array the loop used, so index i names the file that
				  // was posted at index i.
				  String[] list = searchForStackTraces();
				  for (int fileNumber = 0; fileNumber < sent; fileNumber++) {
					  String stacktracefilepath = G.FILES_PATH + "/" + list[fileNumber];
					  File file = new File(stacktracefilepath);
					  file.delete();
	            }
	        }  
			catch (Exception e) {
				e.printStackTrace();
	    	}  
			// The cache is cleared even after a failure, so unsent files are listed again on the
			// next call.
			stackTraceFileList = null;
		}
	}

}
