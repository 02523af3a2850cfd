package com.lorrelio.android.log;

import android.util.Log;

/**
 * xis log, all under one tag
 *
 */
public class XISLog {
	public static final String TAG = "XIS";

	public static void write(String msg) {
		Log.d(TAG, msg);
	}

	public static void writeError(String msg) {
		Log.e(TAG, msg);
	}
}
