/*
 * Runs on the looper passed to its constructor and hands each event 3 message's CXISParams, cast
 * from msg.obj, to native keyEvent.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelio.android.core.XISEngine;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * event 3: key, params (key code, 0 down or 1 up)
 *
 */
public class XISKeyEventHandler extends Handler {
	public XISKeyEventHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		XISEngine.keyEvent((CXISParams) msg.obj);
	}
}
