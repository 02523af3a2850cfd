/*
 * Runs on the looper passed to its constructor and hands the event 1 message's CXISParams, cast
 * from msg.obj, to native startSystem.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelio.android.core.XISEngine;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * event 1: start system
 *
 */
public class XISStartSystemHandler extends Handler {
	public XISStartSystemHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		XISEngine.startSystem((CXISParams) msg.obj);
	}
}
