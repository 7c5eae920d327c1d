/*
 * Selects the widget under each touch-down in the target view, and on a long press opens the
 * settings dialog for the source view's selected widget.
 */
package com.dorrefen.winulator;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MainViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	MainViewGestureListener(MainView source, MainView target) {
		super();
		this.source = source;
		this.target = target;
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

	final MainView source;
	final MainView target;
}
