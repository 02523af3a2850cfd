/*
 * Runs on the looper passed to its constructor and hands each event 6 message's CXISParams, cast
 * from msg.obj, to native timerEvent.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelio.android.core.XISEngine;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * event 6: timer
 *
 */
public class XISTimerEventHandler extends Handler {
	public XISTimerEventHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		XISEngine.timerEvent((CXISParams) msg.obj);
	}
}
