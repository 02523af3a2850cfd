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
}
