/*
 * Maps the tapped item of a program's option menu to an action by comparing its label, not its
 * position, with the labels given at construction. Start and resume both call sendAction, passing
 * the label itself. Stop asks the activity to terminate the program, and remove opens the removal
 * dialog. A label that matches none of these does nothing.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;

class ProgramMenuClickListener implements DialogInterface.OnClickListener {
	final ProgramEntry program;
	final MainActivity activity;
	final String[] options;
	final String stopLabel, startLabel, removeLabel, resumeLabel;

	ProgramMenuClickListener(MainActivity activity, String[] options, String startLabel, String resumeLabel, ProgramEntry program, String stopLabel, String removeLabel) {
		this.activity = activity;
		this.options = options;
		this.startLabel = startLabel;
		this.resumeLabel = resumeLabel;
		this.program = program;
		this.stopLabel = stopLabel;
		this.removeLabel = removeLabel;
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		if (options[position].equals(startLabel)|options[position].equals(resumeLabel))
			activity.sendAction(program, options[position]);
		else if (options[position].equals(stopLabel)) {
			activity.terminateProgram(program);
		} else if(options[position].equals(removeLabel)) {
			activity.showRemoveDialog(program);
		}
	}
}
