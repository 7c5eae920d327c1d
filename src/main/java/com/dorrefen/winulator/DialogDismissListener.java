/*
 * Removes the widget from the activity's widget view whenever any button of its dialog is clicked,
 * whichever button it is.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	DialogDismissListener(ControlWidgetsActivity act, ControlWidget w)
	{
		activity=act;
		widget=w;
	}
	@Override
	public void onClick(DialogInterface dlg, int which) {
		
		activity.widgetView.removeWidget(widget);
	}
	final ControlWidget widget;
final ControlWidgetsActivity activity;
}
