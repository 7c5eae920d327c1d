/*
 * Sets the shared cancelled flag when the progress dialog is cancelled; it does not stop the
 * loader thread itself.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final LoadState state;
	final MainActivity activity;
	
	ProgressCancelListener(MainActivity activity, LoadState state) {
		this.activity = activity;
		this.state = state;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		state.cancelled = true;
	}
}
