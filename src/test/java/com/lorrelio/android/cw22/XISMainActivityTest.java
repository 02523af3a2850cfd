/*
 * Runs Robolectric tests that launch the activity through XISLauncher and read the strings
 * ShadowXISEngine records for each native call. The tests cover pack install before engine start,
 * delivery of queued events after their delays, key forwarding, and touch mapping into game
 * coordinates.
 */
package com.lorrelio.android.cw22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorrelio.android.core.XISConfig;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.core.XISQueueManager;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.stubs.ShadowXISEngine;
import com.lorrelio.android.stubs.XISLauncher;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class XISMainActivityTest {
	/**
	 * Each entry is a call name followed by its int params, for example "key 29 0".
	 */
	private static final List<String> calls = ShadowXISEngine.calls;

	@Test
	public void launchInstallsThePackThenStartsTheEngine() throws Exception {
		File packFile = new File(XISLauncher.DATA_DIR + "xispack/xis_readme.txt");
		packFile.delete();
		XISLauncher.start();
		// Idling the main looper runs the posted launch work, so the pack file exists and
		// startSystem and then the first heartBeat are recorded before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(packFile.length() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("startSystem 1", calls.get(0));
		assertEquals("heartBeat", calls.get(1));

		// a file already installed is skipped
		Files.write(packFile.toPath(), "kept".getBytes());
		// A second launch must leave the already installed file alone, so the text written just
		// before survives.
		XISLauncher.start();
		assertEquals("kept", new String(Files.readAllBytes(packFile.toPath())));
	}

	@Test
	public void engineEventsReachTheEngineAfterTheirDelay() throws Exception {
		XISLauncher.start();
		// Advancing the clock by one interval releases the heart beat that the first one
		// re-posted, so heartBeat is seen twice.
		ShadowSystemClock.advanceBy(Duration.ofMillis(XISConfig.HEART_BEAT_INTERVAL));
		assertEquals(2, ShadowXISEngine.await("heartBeat", 2));

		CXISParams params = new CXISParams();
		params.setInt(0, 7);
		XISQueueManager queue = XISObjManager.getXISAppQueueManager();
		// The timer is due at 500 ms and image load at 300 ms. After 499 ms a zero-delay message
		// queue event arrives, and by then image load has run while the timer is still 1 ms short,
		// which the next advance covers.
		queue.sendMessage(6, params, 500L, false);
		queue.sendMessage(2, params, 300L, false);
		ShadowSystemClock.advanceBy(Duration.ofMillis(499));
		queue.sendMessage(10, params, 0L, false);
		ShadowXISEngine.await("msgQueue 7", 1);
		assertTrue(calls.contains("imageLoad 7"));
		assertFalse(calls.contains("timer 7"));
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		assertEquals(1, ShadowXISEngine.await("timer 7", 1));
	}

	@Test
	public void keysReachTheEngineAndOnlyHomeGoesToTheSystem() throws Exception {
		XISMainActivity activity = XISLauncher.start();
		// KEYCODE_A is 29, and both its down and up are consumed. HOME (code 3) returns false so
		// the system still gets it, yet "key 3 0" is still recorded.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		ShadowXISEngine.await("key", 3);
		assertEquals(List.of("key 29 0", "key 29 1", "key 3 0"), calls.subList(calls.size() - 3, calls.size()));
	}

	@Test
	public void touchReachesTheEngineInGameCoordinatesAndTheViews() throws Exception {
		XISMainActivity activity = XISLauncher.start();
		// The main view consumes every touch, so dispatchTouchEvent can return true.
		activity.getMainView().setOnTouchListener((view, event) -> true);
		// the stand-in's 240x320 game on the 320x470 screen: ratios 4/3 and 1.46875
		assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 240, 0)));
		ShadowXISEngine.await("pen", 1);
		// The screen point divided by the ratios gives 160 / (4/3) = 120 and 240 / 1.46875 =
		// 163.4, truncated to 163; action 0 is ACTION_DOWN.
		assertTrue(calls.contains("pen 0 120 163"));
	}
}
