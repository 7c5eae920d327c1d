/*
 * Opens a dialog listing the tools_menu string array and passes the chosen item to
 * ToolsDialogListener, which reaches the activity through the context field. It returns false, so
 * the menu click is not reported as consumed.
 */
package com.dorrefen.winulator;

import android.app.AlertDialog;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;

class ToolsMenuItemListener implements OnMenuItemClickListener {

	final MainActivity context;
	final MainActivity activity;
	
	ToolsMenuItemListener(MainActivity activity, MainActivity context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(R.string.tools_menu);
		b.setItems(R.array.tools_menu, new ToolsDialogListener(this));
		AlertDialog d = b.create();
		d.show();
		return false;
	}
	
}
