/*
 * Dispatches the tools dialog choice by position: the first item scans the default locations, the
 * second opens the custom path dialog, and any other position is ignored.
 */
package com.dorrefen.winulator;

import android.content.DialogInterface;

class ToolsDialogListener implements DialogInterface.OnClickListener {
	final ToolsMenuItemListener parent;
	
	ToolsDialogListener(ToolsMenuItemListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			parent.context.scanDefaultLocations();
			break;
		case 1:
			parent.context.showCustomPathDialog();
			break;
		}			
	}
	
}
