/*
 * Handles the positive button of a terminate confirmation. If the program is paused or running, it
 * starts the program's activity class with the extra "action" set to "terminate". Any other
 * button, or an inactive program, does nothing.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;
import android.content.Intent;

class TerminateClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	final ProgramEntry program;
	
	TerminateClickListener(MainActivity activity, ProgramEntry program) {
		this.activity = activity;
		this.program = program;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (program.isActive()) {
				Intent actionIntent = new Intent(activity.getApplicationContext(), program.targetClass);
				actionIntent.putExtra("action", "terminate");
				activity.startActivity(actionIntent);
			}
			break;
		}
	}
}
