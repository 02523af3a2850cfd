package com.lorrelio.android.stubs;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorrelio.android.core.XISConfig;
import com.lorrelio.android.cw22.XISMainActivity;
import com.lorrelio.android.log.XISLog;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start under Robolectric, the Android host here (mvn test -Dtest=XISLauncher): makes the
 * app's data dir as Android would, launches XISMainActivity, waits for the engine's stand-in to
 * start, lets three heart beats pass, presses a key, touches the screen and prints the log.
 */
@RunWith(RobolectricTestRunner.class)
public class XISLauncher {
	public static final String DATA_DIR = "/data/data/com.lorrelio.android.cw22/";

	/**
	 * launches the activity and waits for the engine's first heart beat
	 */
	public static XISMainActivity start() throws InterruptedException {
		ShadowXISEngine.calls.clear();
		new File(DATA_DIR).mkdirs();
		XISMainActivity activity = Robolectric.buildActivity(XISMainActivity.class).setup().get();
		ShadowXISEngine.await("heartBeat", 1);
		return activity;
	}

	@Test
	public void launch() throws Exception {
		XISMainActivity activity = start();

		for (int beats = 2; beats <= 4; beats++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(XISConfig.HEART_BEAT_INTERVAL));
			ShadowXISEngine.await("heartBeat", beats);
		}

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 240, 0));
		ShadowXISEngine.await("pen", 1);

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(XISLog.TAG)) {
			System.out.println(item.msg);
		}
	}
}
