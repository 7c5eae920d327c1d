/*
 * Launches the program entry whose array index matches the tapped list position, using the
 * activity's launch method.
 */
package com.dorrefen.winulator;

import android.view.View;
import android.widget.AdapterView;

class AppItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	AppItemClickListener(MainActivity activity, ProgramEntry entries[]) {
		this.activity = activity;
		items = entries;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// The list position must fall within the bounds of the array.
		activity.launchProgram(items[i]);
	}

	final MainActivity activity;
	final ProgramEntry items[];
}
