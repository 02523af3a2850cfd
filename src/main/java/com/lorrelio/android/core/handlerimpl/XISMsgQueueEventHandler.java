/*
 * Runs on the looper passed to its constructor and hands each event 10 message's CXISParams, cast
 * from msg.obj, to native msgQueueEvent.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelio.android.core.XISEngine;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * event 10: message queue
 *
 */
public class XISMsgQueueEventHandler extends Handler {
	public XISMsgQueueEventHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		XISEngine.msgQueueEvent((CXISParams) msg.obj);
	}
}
