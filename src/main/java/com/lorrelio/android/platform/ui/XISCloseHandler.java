/*
 * Finishes the activity held by XISObjManager when event 11 arrives, so XISObjManager.init must
 * have run before this message is handled.
 */
package com.lorrelio.android.platform.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelio.android.core.XISObjManager;

/**
 * event 11: close, finishes the activity
 *
 */
public class XISCloseHandler extends Handler {
	public XISCloseHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		XISObjManager.getAndroidContext().finish();
	}
}
