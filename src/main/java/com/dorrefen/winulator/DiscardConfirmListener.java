/*
 * Confirms discarding widget edits: on yes the editor finishes with RESULT_OK and refresh set to
 * false for the caller, and on no nothing happens.
 */
package com.dorrefen.winulator;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class DiscardConfirmListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dlg, int which) {
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE: {
			Intent data = new Intent();
			data.putExtra("refresh", false);
			parent.activity.setResult(Activity.RESULT_OK, data);
			parent.activity.finish();
			break;
		}
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			
		}
	
	}
	final SaveMenuListener parent;
	DiscardConfirmListener(SaveMenuListener p)
	{
		parent=p;
	}

}
