/*
 * The entry-point variant of DiotaPreferenceActivity: it adds exception-handler registration, a
 * renamed LOG_TAG, device-info tracking and the AppInfo enabled check to the base onCreate.
 */
package com.torvatec.android.library.activity;

import android.os.Bundle;

import com.torvatec.android.library.remotetrace.ExceptionHandler;
import com.torvatec.android.library.system.AppInfo;

public class DiotaMainPreferenceActivity extends DiotaPreferenceActivity {

	/**
	 * Null unless assigned before onCreate runs.
	 */
	public static String LM_KEY = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExceptionHandler.register(this);
		
		//override the LOG_TAG with the correct value
		LOG_TAG = DiotaMainPreferenceActivity.class.getSimpleName();
		TrackDeviceInfo(this);
		
		AppInfo.IsApplicationEnabled(this, LM_KEY);
	}
	
}
