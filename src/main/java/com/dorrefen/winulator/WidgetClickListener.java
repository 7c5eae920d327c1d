/*
 * Opens the settings dialog for whichever widget the activity's widget view has selected at the
 * moment of the click.
 */
package com.dorrefen.winulator;

import android.view.View;

class WidgetClickListener implements View.OnClickListener {

	final ControlWidgetsActivity activity;
	
	WidgetClickListener(ControlWidgetsActivity activity) {
		this.activity  = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showWidgetSettingsDialog(activity.widgetView.selectedWidget);
	}

}
