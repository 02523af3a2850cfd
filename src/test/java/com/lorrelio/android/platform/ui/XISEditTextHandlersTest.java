/*
 * Drives the edit-text flow through the main queue. Message 7, carrying a place, shows a focused
 * EditText in the main view, with game coordinates scaled to the screen. Message 8 detaches the
 * EditText and passes its text to the engine shadow's editTextDone. The main looper is idled after
 * each sendMessage so the queued work has run before the asserts.
 */
package com.lorrelio.android.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.cw22.XISMainActivity;
import com.lorrelio.android.jinterface.CXISEditTextService;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.stubs.ShadowXISEngine;
import com.lorrelio.android.stubs.XISLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XISEditTextHandlersTest {
	@Test
	public void editTextShowsAtTheMappedPlaceThenHandsItsTextToTheEngine() throws Exception {
		XISMainActivity activity = XISLauncher.start();
		CXISParams params = new CXISParams();
		// These are game coordinates x, y, width and height, stored in params slots 0 to 3.
		int[] place = { 30, 40, 120, 20 };
		for (int i = 0; i < 4; i++) {
			params.setInt(i, place[i]);
		}
		XISQueueManager uiQueue = XISObjManager.getMainQueueManager();
		uiQueue.sendMessage(7, params, 0L, false);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(CXISEditTextService.isEditTextActive());
		EditText editText = CXISEditTextService.getEditText();
		assertSame(activity.getMainView(), editText.getParent());
		assertTrue(editText.hasFocus());
		// the stand-in's 240x320 game on the 320x470 screen: ratios 4/3 and 1.46875
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) editText.getLayoutParams();
		// Worked values: 30*4/3 = 40; 40*1.46875 = 58.75, kept as 58; 120*4/3 = 160; 20*1.46875 =
		// 29.375, kept as 29.
		assertEquals(40, layout.leftMargin);
		assertEquals(58, layout.topMargin);
		assertEquals(160, layout.width);
		assertEquals(29, layout.height);

		// BACK is consumed, other keys reach the edit box
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_I));
		// The text holds only h and i, so BACK added nothing to the box.
		assertEquals("hi", editText.getText().toString());

		uiQueue.sendMessage(8, null, 0L, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CXISEditTextService.isEditTextActive());
		assertNull(editText.getParent());
		// The recorded call carries the box's final text, which shows that message 8 hands the
		// text to the engine.
		assertTrue(ShadowXISEngine.calls.contains("editTextDone hi"));
	}
}
