package com.dorrefen.winulator;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MainViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	MainViewGestureListener(ControlWidgetsActivity$MainView a, ControlWidgetsActivity$MainView b) {
		super();
		source = a;
		target = b;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		target.selectAt(e);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (source.selectedWidget != null) {
			target.activity.showWidgetSettingsDialog(source.selectedWidget);
		}
	}

	final ControlWidgetsActivity$MainView source;
	final ControlWidgetsActivity$MainView target;
}
