package com.lorrelio.android.core;

import android.os.Handler;
import android.os.Message;

import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.log.XISLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * routes events to the handler installed for their event id
 *
 */
public class XISQueueManager {
	private ConcurrentHashMap<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();

	public void installHandler(int eventId, Handler handler) {
		handlers.put(eventId, handler);
	}

	/**
	 * post params to the event's handler after delayMillis
	 * @param removeWaiting: first drop this event's messages still waiting
	 */
	public void sendMessage(int eventId, CXISParams params, long delayMillis, boolean removeWaiting) {
		Handler handler = handlers.get(eventId);
		if (handler == null) {
			XISLog.writeError("[ERROR] XISQueueManager.sendMessage : no handler for event " + eventId + ", dropped.");
			return;
		}
		if (removeWaiting) {
			handler.removeMessages(eventId);
		}
		Message msg = handler.obtainMessage(eventId, params);
		handler.sendMessageDelayed(msg, delayMillis);
	}
}
