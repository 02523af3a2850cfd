/*
 * On each event 9 message, calls the native heart beat and then posts event 9 again on the app
 * queue after HEART_BEAT_INTERVAL, so one initial message keeps it repeating.
 */
package com.lorrelio.android.core.handlerimpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrelio.android.core.XISConfig;
import com.lorrelio.android.core.XISEngine;
import com.lorrelio.android.core.XISObjManager;

/**
 * event 9: heart beat, sent again after XISConfig.HEART_BEAT_INTERVAL
 *
 */
public class XISHeartBeatEventHandler extends Handler {
	public XISHeartBeatEventHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		XISEngine.heartBeat();
		// false keeps any heart beat already waiting, and the params are null because heartBeat
		// takes none.
		XISObjManager.getXISAppQueueManager().sendMessage(9, null, XISConfig.HEART_BEAT_INTERVAL, false);
	}
}
