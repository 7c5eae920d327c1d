package com.dorrefen.winulator;

import android.content.DialogInterface;

class DialogResultListener implements DialogInterface.OnClickListener {
	final RunActivity owner;
	final String mode;
	final DialogResult result;
	DialogResultListener(RunActivity arg1, String arg2, DialogResult arg3)
	{
		owner = arg1;
		mode=arg2;
		result = arg3;
		
	}
	@Override
	public void onClick(DialogInterface dlg, int p2) {
		switch(p2) {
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
