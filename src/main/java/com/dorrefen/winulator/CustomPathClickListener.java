/*
 * Handles OK in the custom path dialog: it trims the typed folder, then shows a toast when it is
 * blank or hands it to MainActivity.startLoading to be scanned.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class CustomPathClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final EditText path;

	CustomPathClickListener(MainActivity activity, EditText path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String folder = path.getText().toString().trim();
		// an empty path scans nothing
		if (folder.length() == 0)
			Toast.makeText(activity, R.string.no_path, Toast.LENGTH_SHORT).show();
		else
			activity.startLoading(folder);
	}
}
