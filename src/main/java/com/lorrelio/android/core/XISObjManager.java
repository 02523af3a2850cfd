/*
 * Keeps the activity and the shared Java-side objects in static fields: two queue managers, one
 * for UI events (7, 8, 11) and one for engine events, plus a main thread object and an id
 * generator. Every getter returns null until init has run.
 */
package com.lorrelio.android.core;

import android.app.Activity;

/**
 * holds the objects shared by the java side
 *
 */
public class XISObjManager {
	private static Activity androidContext = null;
	/**
	 * UI events (7, 8, 11)
	 */
	private static XISQueueManager mainQueueManager = null;
	/**
	 * engine events
	 */
	private static XISQueueManager appQueueManager = null;
	private static XISMainThread mainThread = null;
	private static XISIDGenerator idGenerator = null;

	/**
	 * Each call replaces every shared object, so handlers installed on an earlier queue manager
	 * can no longer be reached through the getters.
	 */
	public static void init(Activity activity) {
		androidContext = activity;
		mainQueueManager = new XISQueueManager();
		appQueueManager = new XISQueueManager();
		mainThread = new XISMainThread();
		idGenerator = new XISIDGenerator();
	}

	public static Activity getAndroidContext() {
		return androidContext;
	}

	public static XISQueueManager getMainQueueManager() {
		return mainQueueManager;
	}

	public static XISQueueManager getXISAppQueueManager() {
		return appQueueManager;
	}

	public static XISMainThread getXISMainThread() {
		return mainThread;
	}

	public static XISIDGenerator getXISIDGenerator() {
		return idGenerator;
	}
}
