/*
 * Handles the exit confirmation for RunActivity: yes finishes it and brings the main screen
 * forward, and no does nothing.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;
import android.content.Intent;

/** listener for the confirmation dialog 
 * 
 */
class FinishDialogClickListener implements DialogInterface.OnClickListener
	{
		final RunActivity activity;
		FinishDialogClickListener (RunActivity a)
		{
			activity=a;
		}
		
		
		@Override
		public void onClick(DialogInterface dlg, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	            //Yes button clicked
	        	activity.finish();
	        	Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
	        	// REORDER_TO_FRONT moves an existing MainActivity to the front of its task instead
	        	// of creating another copy.
	        	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        	activity.startActivity(intent);
	        	
				break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            //No button clicked
	            break;
	        }
		}
	}
