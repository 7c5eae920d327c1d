/*
 * Sends the widget's key combination through RunActivity when its button is clicked, and ignores
 * clicks while no key is set.
 */
package com.dorrefen.winulator;

import android.view.View;

class HotkeyClickListener implements View.OnClickListener {
	
	
	
	HotkeyClickListener( HotkeyControlWidget w,  RunActivity a)
	{
		super();
		this.widget=w;
		this.activity = a;
		
	}
	final HotkeyControlWidget widget;

	

	public void onClick(View v) {
		 // Perform action on click 
        if (!widget.key.equals("")) {
        	activity.sendKeyCombo(widget);
        }
	}
	final RunActivity activity;
}
