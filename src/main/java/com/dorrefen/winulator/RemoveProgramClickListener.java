/*
 * On confirmation, removes a program. A running or paused program is first sent a terminate
 * action. Its database rows and list entry are then removed, its status is cleared, and the entry
 * returns to the unassigned slots before the list is refreshed.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;
import android.content.Intent;

class RemoveProgramClickListener implements DialogInterface.OnClickListener {
	final ProgramEntry program;
	final MainActivity activity;

	RemoveProgramClickListener(MainActivity activity, ProgramEntry program) {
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
			// Rows are deleted by the entry's id, which deleteProgram matches against the winproc
			// column.
			activity.database.deleteProgram(program.id);
			activity.programs.remove(program);
			program.status = "";
			activity.unassignedSlots.add(program);
			activity.refreshProgramList();
			break;
		}
	}
}
