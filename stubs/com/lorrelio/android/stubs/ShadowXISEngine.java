package com.lorrelio.android.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrelio.android.core.XISEngine;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.log.XISLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine libxis, which is not part of this project: a Robolectric
 * shadow of its entry class. It records and logs each call and, on start system, sets a game
 * size as the engine does. It plays no game.
 */
@Implements(XISEngine.class)
public class ShadowXISEngine {
	public static final int GAME_WIDTH = 240;
	public static final int GAME_HEIGHT = 320;
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	/** no libxis to load */
	@Implementation
	public static void __staticInitializer__() {
	}

	private static void record(String call) {
		calls.add(call);
		XISLog.write("[ENGINE] " + call);
	}

	@Implementation
	protected static void startSystem(CXISParams params) {
		record("startSystem " + params.getInt(0));
		new CXISMiscService().setGameSize(GAME_WIDTH, GAME_HEIGHT);
	}

	@Implementation
	protected static void imageLoad(CXISParams params) {
		record("imageLoad " + params.getInt(0));
	}

	@Implementation
	protected static void keyEvent(CXISParams params) {
		record("key " + params.getInt(0) + " " + params.getByte(1));
	}

	@Implementation
	protected static void penEvent(CXISParams params) {
		record("pen " + params.getInt(0) + " " + params.getInt(1) + " " + params.getInt(2));
	}

	@Implementation
	protected static void timerEvent(CXISParams params) {
		record("timer " + params.getInt(0));
	}

	@Implementation
	protected static void heartBeat() {
		record("heartBeat");
	}

	@Implementation
	protected static void msgQueueEvent(CXISParams params) {
		record("msgQueue " + params.getInt(0));
	}

	@Implementation
	protected static void editTextDone(String text) {
		record("editTextDone " + text);
	}

	/**
	 * how many calls start with prefix, after waiting up to 10 s, with the UI looper running,
	 * for at least min of them
	 */
	public static int await(String prefix, int min) throws InterruptedException {
		for (int tries = 0; ; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			int count = 0;
			for (String call : calls) {
				if (call.startsWith(prefix)) {
					count++;
				}
			}
			if (count >= min || tries == 1000) {
				return count;
			}
			Thread.sleep(10);
		}
	}
}
