package com.dorrefen.winulator;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the on-screen keyboard when the button is clicked.
 */
class KeyboardClickListener implements View.OnClickListener {
	final RunActivity activity;
	final KeyboardControlWidget widget;

	KeyboardClickListener(KeyboardControlWidget w, RunActivity a) {
		super();
		this.widget = w;
		this.activity = a;
	}

	@Override
	public void onClick(View v) {
		// Perform action on click
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// SHOW_FORCED keeps the keyboard open until it is toggled again or explicitly hidden; when
		// the service is null, the toggle is skipped.
		if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}

	}
}
