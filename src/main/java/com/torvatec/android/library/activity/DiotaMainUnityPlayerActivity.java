/*
 * The entry-point variant of DiotaUnityPlayerActivity which, after the inherited onCreate,
 * registers ExceptionHandler, sets LOG_TAG, calls TrackDeviceInfo and passes LM_KEY to
 * AppInfo.IsApplicationEnabled.
 */
package com.torvatec.android.library.activity;

import android.os.Bundle;

import com.torvatec.android.library.remotetrace.ExceptionHandler;
import com.torvatec.android.library.system.AppInfo;

public class DiotaMainUnityPlayerActivity extends DiotaUnityPlayerActivity {
	
	/**
	 * Null unless the app sets it before onCreate reads it.
	 */
	public static String LM_KEY = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ExceptionHandler.register(this);
		
		//override the LOG_TAG with the correct value
		LOG_TAG = DiotaMainUnityPlayerActivity.class.getSimpleName();
		TrackDeviceInfo(this);
		
		AppInfo.IsApplicationEnabled(this, LM_KEY);
	}
	
}
