package com.lorrelio.android.jinterface;

import android.widget.EditText;

/**
 * edit text service: the edit box shown over the game, null while hidden
 *
 */
public class CXISEditTextService {
	private static EditText editText = null;

	public static boolean isEditTextActive() {
		return editText != null;
	}

	public static EditText getEditText() {
		return editText;
	}

	public static void setEditText(EditText text) {
		editText = text;
	}
}
