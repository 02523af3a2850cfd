package com.lorrelio.android.core;

/**
 * xis main config
 * 
 *
 */
public class XISConfig {
	/**
	 * whether use sdcard
	 */
	public static final boolean USE_SDCARD = false;
	
	/**
	 * offset of paint 
	 */
	public static final float MEASURE_TEXT_Y_OFFSET = 2;
	
	/**
	 * milliseconds between two heart beats
	 */
	public static final long HEART_BEAT_INTERVAL = 100;
}
