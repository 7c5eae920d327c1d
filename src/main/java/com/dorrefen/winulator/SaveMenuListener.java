/*
 * Handles the save menu of the widget editor. Item 0 stores the program's display justification
 * and every savable widget, then finishes with refresh set to true; item 1 asks for confirmation
 * before discarding.
 */
package com.dorrefen.winulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.EnumSet;

class SaveMenuListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dlg, int which) {
		switch (which) {
		case 0: // save quit
			// Only the display justification field of the program is written.
			activity.controlStore.updateProgram(activity.program, EnumSet.of(
					ProgramField.DISPLAY_JUSTIFICATION));
			activity.controlStore.saveControlWidgets(activity.programIndex, activity.widgetView.getSavableItems());
			Intent data = new Intent();
			data.putExtra("refresh", true);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			break;
		case 1: // don't save discard
			DialogInterface.OnClickListener dl = new DiscardConfirmListener(this);
				AlertDialog.Builder cbDialog = new AlertDialog.Builder(activity);
				cbDialog.setTitle(R.string.are_you_sure);
				cbDialog.setMessage(R.string.change_will_not_be_saved);
				// One DiscardConfirmListener serves both buttons and acts only on yes.
				cbDialog.setPositiveButton(android.R.string.yes, dl).setNegativeButton(android.R.string.no, dl) ;
				cbDialog.show();
				
			break;
		}
	
	}

	final ControlWidgetsActivity activity;
	SaveMenuListener(ControlWidgetsActivity a) {
		activity = a;
	}

}
