package com.lorrelio.android.core;

import com.lorrelio.android.jinterface.CXISParams;

/**
 * entry points of the native engine (libxis), one for each engine event
 *
 */
public class XISEngine {
	static {
		System.loadLibrary("xis");
	}

	// 1
	public static native void startSystem(CXISParams params);
	// 2
	public static native void imageLoad(CXISParams params);
	// 3
	public static native void keyEvent(CXISParams params);
	// 4
	public static native void penEvent(CXISParams params);
	// 6
	public static native void timerEvent(CXISParams params);
	// 9
	public static native void heartBeat();
	// 10
	public static native void msgQueueEvent(CXISParams params);
	// 8: the text of the edit box that was hidden
	public static native void editTextDone(String text);
}
