/*
 * Control widget whose run-time button toggles a zoom by the stored scale, labelled for instance
 * "Insta-zoom X 3" at the default scale; it saves the shared row in phase 0 and its scale in phase
 * 1.
 */
package com.dorrefen.winulator;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

public class InstaZoomControlWidget extends ControlWidget {

	public int scale = 3;

	@Override
	public String getLabel() {
		return "Insta-zoom X " + scale;
	}

	@Override
	public String putValues(ContentValues values, int phase) {
		if (phase > 1) {
			return null;
		} else if (phase == 0) {
			return super.putValues(values, phase);
		} else {
			values.put("id", widgetId);
			values.put("scale", scale);
			return "control_widget_instazoom";
		}
	}

	@Override
	public View createButton(Activity activity) {
	final 	RunActivity runActivity =(RunActivity) activity;
		final ControlWidgetButton button = (ControlWidgetButton) super.createButton(activity);
	
		button.setOnClickListener(new InstaZoomClickListener(this, button, runActivity));
		return button;
	}
}
