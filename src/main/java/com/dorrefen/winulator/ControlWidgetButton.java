/*
 * Button for a control widget that shows an active or inactive background and records which one in
 * a flag; any press change, whatever its value, sets it back to inactive.
 */
package com.dorrefen.winulator;

import android.content.Context;
import android.widget.Button;

class ControlWidgetButton extends Button implements Pressable {

	public ControlWidgetButton(Context context) {
		super(context);
		deactivate();
	}
	public boolean isActive() {
		return active;
	}
	public void activate()
	{
		setBackgroundResource(R.drawable.control_widget_button_active);
		active = true;
		
	}

	@Override
	public void onPressChanged(int pressed) {
        // deactivate
		deactivate();
	}
	public void deactivate() {
		setBackgroundResource(R.drawable.control_widget_button_inactive);
		active = false;
	}
	protected boolean active;

}
