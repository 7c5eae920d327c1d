/*
 * Records which button of a message box was pressed in the shared DialogResult and wakes a thread
 * waiting on that object.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;

class DialogResultListener implements DialogInterface.OnClickListener {
	final RunActivity owner;
	final String mode;
	final DialogResult result;
	DialogResultListener(RunActivity owner, String mode, DialogResult result)
	{
		this.owner = owner;
		this.mode=mode;
		this.result = result;
		
	}
	@Override
	public void onClick(DialogInterface dlg, int which) {
		// Mode "yesno" yields yes or no, and any other mode yields ok or cancel; other buttons
		// leave the value unchanged but still notify.
		switch(which) {
		case DialogInterface.BUTTON_NEGATIVE:
			if (mode.equals("yesno"))
				result.value= "no";
			else
				result.value= "cancel";
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if (mode.equals("yesno"))
				result.value = "yes";
			else
				result.value = "ok";
				break;
		}
		synchronized (result) {
			result.notify();
		}
	}
}
