/*
 * Runs the Java side's event loop on its own thread. run() prepares a Looper, builds one handler
 * per event kind on it, and registers each on the app queue manager under the ids listed below. It
 * then posts a start-system message and a first heart-beat message, and only after that enters
 * Looper.loop(). Both messages wait in the queue until the loop starts dispatching them, and the
 * install calls come first so each posted id already has a handler.
 */
package com.lorrelio.android.core;

import android.os.Looper;

import com.lorrelio.android.core.handlerimpl.XISHeartBeatEventHandler;
import com.lorrelio.android.core.handlerimpl.XISImageLoadEventHandler;
import com.lorrelio.android.core.handlerimpl.XISKeyEventHandler;
import com.lorrelio.android.core.handlerimpl.XISMsgQueueEventHandler;
import com.lorrelio.android.core.handlerimpl.XISPenEventHandler;
import com.lorrelio.android.core.handlerimpl.XISStartSystemHandler;
import com.lorrelio.android.core.handlerimpl.XISTimerEventHandler;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * main thread for java side
 * 
 *
 */
public class XISMainThread extends Thread{
	private Looper looper = null;
	
	public void run() {
		// prepare() must run before myLooper() and before any handler is built here; without it
		// myLooper() returns null on this thread.
		Looper.prepare();
		looper = Looper.myLooper();
		XISQueueManager queueManager = XISObjManager.getXISAppQueueManager();
		
		XISStartSystemHandler startSystemHandler = new XISStartSystemHandler(looper);
		XISImageLoadEventHandler imageLoadEventHandler = new XISImageLoadEventHandler(looper);
		XISKeyEventHandler keyEventHandler = new XISKeyEventHandler(looper);
		XISPenEventHandler penEventHandler = new XISPenEventHandler(looper);
		XISTimerEventHandler timerEventHandler = new XISTimerEventHandler(looper);
		XISHeartBeatEventHandler heartBeatEventHandler = new XISHeartBeatEventHandler(looper);
		XISMsgQueueEventHandler msgQueueEventHandler = new XISMsgQueueEventHandler(looper);
		
		// event ids: 1 start system, 2 image load, 3 key, 4 pen, 6 timer, 9 heart beat, 10 msg queue
		queueManager.installHandler(1, startSystemHandler);
		queueManager.installHandler(2, imageLoadEventHandler);
		queueManager.installHandler(3, keyEventHandler);
		queueManager.installHandler(4, penEventHandler);
		queueManager.installHandler(6, timerEventHandler);
		queueManager.installHandler(9, heartBeatEventHandler);
		queueManager.installHandler(10, msgQueueEventHandler);
		
		CXISParams params = new CXISParams();
		// Slot 0 of the start-system parameters is set to 1.
		params.setInt(0, 1);
		queueManager.sendMessage(1, params, 0L, false);
		queueManager.sendMessage(9, null, 0L, false);
		
		// Blocks for the life of the thread, handing queued messages to the handlers bound to this
		// Looper.
		Looper.loop();
	}
}
