/*
 * Toggles the zoom button: an active button cancels the zoom and goes inactive, while an inactive
 * button becomes active only if RunActivity.startZoom returns true.
 */
package com.dorrefen.winulator;

import android.view.View;

class InstaZoomClickListener implements View.OnClickListener {
	
 InstaZoomClickListener(InstaZoomControlWidget w, ControlWidgetButton b, RunActivity a)
	{
		super();
		this.widget=w;
		this.button = b;
		this.activity = a;
	}
 final InstaZoomControlWidget widget;
final ControlWidgetButton button;

 
	public void onClick(View v) {
		if (button.isActive()) {
            
            activity.cancelZoom();
            button.deactivate();
        } else {
            if (activity.startZoom(button,widget)) {
                button.activate();
            }
        }
	}
	final RunActivity activity;
}
