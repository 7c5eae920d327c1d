/*
 * Handles clicks in a RunActivity menu dialog by item position: it opens the widget editor with
 * the current program's index, title and path, brings the main screen forward, or asks to exit.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;
import android.content.Intent;

class ActivityMenuClickListener implements DialogInterface.OnClickListener
	{
		final RunActivity activity;
		ActivityMenuClickListener(RunActivity a)
		{
			activity = a;
			
		}
		@Override
		public void onClick(DialogInterface dlg, int item) {
			// Positions other than 0, 2 and 3 fall through and do nothing.
			switch (item) {
			case 0:
				// control widget
				Intent intent = new Intent(activity.getApplicationContext(), ControlWidgetsActivity.class);
				
				intent.putExtra("index", activity.programIndex);
				intent.putExtra("title", activity.title);
				intent.putExtra("path", activity.mFilePath);
				activity.startActivityForResult(intent, 1);
				break;
			case 2:
				Intent in = new Intent(activity.getApplicationContext(), MainActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(in);
				break;
			case 3:
				// exit to Winulator		
				activity.confirmExit();
				break;
			}
			
		}
		
	}
