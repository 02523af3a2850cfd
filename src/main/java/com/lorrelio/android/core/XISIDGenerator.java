package com.lorrelio.android.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * id generator for gdi objects, safe across threads
 *
 */
public class XISIDGenerator {
	private AtomicInteger lastId = new AtomicInteger(0);

	public int generateId() {
		return lastId.incrementAndGet();
	}
}
