/*
 * Stores an event's arguments as boxed values in a map keyed by index. Reading an index that was
 * never set fails on unboxing null, and reading a value stored with the other type fails on the
 * cast.
 */
package com.lorrelio.android.jinterface;

import java.util.HashMap;

/**
 * params of an event, values by index
 *
 */
public class CXISParams {
	private HashMap<Integer, Object> values = new HashMap<Integer, Object>();

	public void setInt(int index, int value) {
		values.put(index, value);
	}

	public int getInt(int index) {
		return (Integer) values.get(index);
	}

	public void setByte(int index, byte value) {
		values.put(index, value);
	}

	public byte getByte(int index) {
		return (Byte) values.get(index);
	}
}
