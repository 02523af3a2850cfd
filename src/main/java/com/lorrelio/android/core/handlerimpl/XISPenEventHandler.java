/*
 * Runs on the looper passed to its constructor and hands each event 4 message's CXISParams, cast
 * from msg.obj, to native penEvent.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelio.android.core.XISEngine;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * event 4: pen, params (action, x, y) in game coordinates
 *
 */
public class XISPenEventHandler extends Handler {
	public XISPenEventHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		XISEngine.penEvent((CXISParams) msg.obj);
	}
}
