/*
 * Handles event 7 by creating an EditText and placing it over the game at a position and size
 * mapped from game coordinates to screen pixels. It adds the box to the main view and records it
 * in CXISEditTextService so that event 8 can find it.
 */
package com.lorrelio.android.platform.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.cw22.XISMainActivity;
import com.lorrelio.android.jinterface.CXISEditTextService;
import com.lorrelio.android.jinterface.CXISMiscService;
import com.lorrelio.android.jinterface.CXISParams;

/**
 * event 7: shows an edit box over the game, params (x, y, w, h) in game coordinates
 *
 */
public class XISEditTextActiveHandler extends Handler {
	public XISEditTextActiveHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		CXISParams params = (CXISParams) msg.obj;
		// The context must be an XISMainActivity or this cast fails; the view is added through its
		// getMainView.
		XISMainActivity activity = (XISMainActivity) XISObjManager.getAndroidContext();

		// Params 2 and 3 give the width and height, and 0 and 1 the margins. mapX and mapY scale
		// each value by the game-to-screen ratio and the cast truncates it, so with a y ratio of
		// 2.35 a value of 10 becomes 23.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) CXISMiscService.mapX(params.getInt(2)), (int) CXISMiscService.mapY(params.getInt(3)));
		layoutParams.leftMargin = (int) CXISMiscService.mapX(params.getInt(0));
		layoutParams.topMargin = (int) CXISMiscService.mapY(params.getInt(1));

		EditText editText = new EditText(activity);
		activity.getMainView().addView(editText, layoutParams);
		editText.requestFocus();
		// The box is recorded only after it is in the view, which is when isEditTextActive starts
		// to report true.
		CXISEditTextService.setEditText(editText);
	}
}
