/*
 * Removes the widget from the activity's widget view when its dialog is cancelled, for example by
 * the back key.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {

	CancelDialogListener(ControlWidgetsActivity act, ControlWidget w)
	{
		activity=act;
		widget=w;
	}
	@Override
	public void onCancel(DialogInterface dlg) {
		
		activity.widgetView.removeWidget(widget);
	}
	final ControlWidget widget;
final ControlWidgetsActivity activity;
}
