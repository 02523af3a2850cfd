/*
 * Runs on the looper passed to its constructor and hands each event 2 message's CXISParams, cast
 * from msg.obj, to native imageLoad.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelio.android.core.XISEngine;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * event 2: image load
 *
 */
public class XISImageLoadEventHandler extends Handler {
	public XISImageLoadEventHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		XISEngine.imageLoad((CXISParams) msg.obj);
	}
}
