/*
 * Handles event 8 by taking the box recorded by event 7, removing it from the main view, clearing
 * the record and passing its text to native editTextDone. When no box is recorded it does nothing.
 */
package com.lorrelio.android.platform.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.lorrelio.android.core.XISEngine;
import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.cw22.XISMainActivity;
import com.lorrelio.android.jinterface.CXISEditTextService;

/**
 * event 8: removes the edit box and hands its text to the engine
 *
 */
public class XISEditTextDeactiveHandler extends Handler {
	public XISEditTextDeactiveHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		EditText editText = CXISEditTextService.getEditText();
		if (editText == null) {
			return;
		}
		XISMainActivity activity = (XISMainActivity) XISObjManager.getAndroidContext();
		activity.getMainView().removeView(editText);
		// The record is cleared before the native call, so the box already reads as inactive while
		// the engine handles the text. The local reference still serves getText.
		CXISEditTextService.setEditText(null);
		XISEngine.editTextDone(editText.getText().toString());
	}
}
