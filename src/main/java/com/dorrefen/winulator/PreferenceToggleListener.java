/*
 * Saves a checkbox's state under its id in Application.tipStore each time the box is toggled.
 */
package com.dorrefen.winulator;

import android.widget.CompoundButton;

class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {
	final String id;

	PreferenceToggleListener(String id) {
		this.id = id;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		Application.tipStore.setBoolean(id, checked);
	}
}
