/*
 * Removes the currently selected widget from the activity's widget view when clicked.
 */
package com.dorrefen.winulator;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

	ToggleClickListener(ControlWidgetsActivity a)
	{

		activity=a;
	}
	@Override
	public void onClick(View v) {
		activity.widgetView.removeSelected();
		
	}
	ControlWidgetsActivity activity;
	
}
