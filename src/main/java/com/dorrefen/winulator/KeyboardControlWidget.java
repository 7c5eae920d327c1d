/*
 * Control widget whose run-time button toggles the on-screen keyboard. It has no settings, so
 * phase 1 of saving writes only the id into control_widget_keyboard, after the shared row written
 * in phase 0.
 */
package com.dorrefen.winulator;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

public class KeyboardControlWidget extends ControlWidget {
	@Override
	public String getLabel() {
		return "Keyboard Popup";
	}

	@Override
	public String putValues(ContentValues values, int phase) {
		if (phase > 1) {
			return null;
		} else if (phase == 0) {
			return super.putValues(values, phase);
		} else {
			values.put("id", widgetId);
			return "control_widget_keyboard";
		}
	}

	@Override
	public View createButton(Activity activity) {
		// Requires a RunActivity; any other Activity fails the cast.
		final RunActivity runActivity = (RunActivity) activity;
		ControlWidgetButton button = (ControlWidgetButton) super.createButton(activity);
		button.setOnClickListener(new KeyboardClickListener(this, runActivity));
		return button;
	}
}
