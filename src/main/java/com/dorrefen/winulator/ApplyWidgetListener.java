/*
 * Applies the edits made in a widget's settings view to that widget when the dialog button is
 * pressed, then redraws the widget in the activity's widget view.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;
import android.view.View;

class ApplyWidgetListener implements DialogInterface.OnClickListener {

	ApplyWidgetListener(ControlWidgetsActivity act, ControlWidget w, View v)
	{
		
		activity=act;
		widget=w;
		view=v;
	}
	final ControlWidgetsActivity activity;
	final ControlWidget widget;
	final View view;
	@Override
	public void onClick(DialogInterface dlg, int which) {
		widget.onViewBound(view);
		activity.widgetView.invalidateWidget(widget);
		
	}

}
