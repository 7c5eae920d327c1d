/*
 * Control widget that sends one key, optionally with Ctrl, Alt and Shift, and lets the user edit
 * that combination. createView fills a settings panel from the fields, onViewBound copies the
 * panel back into them, and createButton makes the run-time button whose clicks send the
 * combination. putValues saves the widget in two phases.
 */
package com.dorrefen.winulator;

import android.app.Activity;
import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

public class HotkeyControlWidget extends ControlWidget {
	public boolean shiftPressed = false;
	public boolean ctrlPressed = false;
	public boolean altPressed = false;
	public  String key = "";

	@Override
	public String getLabel() {
		// Modifiers always come in Ctrl, Alt, Shift order, so ctrl and shift with key F1 give
		// "Ctrl-Shift-F1"; with no key the label is empty even if modifiers are set.
		String s = "";
		if (key.equals("")) {
            return "";
        }else{
			if (ctrlPressed) {
				s += "Ctrl-";
			}
			
			if (altPressed) {
				s += "Alt-";
			}
			
			if (shiftPressed) {
				s += "Shift-";
			}
			return s + key;
		}
	}

	@Override
	public View createView(Activity activity) {
		View v = LayoutInflater.from(activity).inflate(R.layout.control_item_hotkey, null);
		CheckBox ctrlBox = (CheckBox) v.findViewById(R.id.control_item_hotkey_ctrl);
		CheckBox altBox = (CheckBox) v.findViewById(R.id.control_item_hotkey_alt);
		CheckBox shiftBox = (CheckBox) v.findViewById(R.id.control_item_hotkey_shift);
		Spinner spinner = (Spinner) v.findViewById(R.id.control_item_hotkey_key);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.cwc_hotkeys,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		ctrlBox.setChecked(ctrlPressed);
		altBox.setChecked(altPressed);
		shiftBox.setChecked(shiftPressed);
		// Selects the spinner row whose text equals the key; if no row matches, the spinner keeps
		// its initial position.
		for (int a = 0; a < adapter.getCount(); a++ ) {
            if (adapter.getItem(a).toString().equals(key)) {
                spinner.setSelection(a);
                break;
            }
        }
		return v;
		
	}

	@Override
	public void onViewBound(View view) {
		CheckBox ctrlBox = (CheckBox) view.findViewById(R.id.control_item_hotkey_ctrl);
		CheckBox altBox = (CheckBox) view.findViewById(R.id.control_item_hotkey_alt);
		CheckBox shiftBox = (CheckBox) view.findViewById(R.id.control_item_hotkey_shift);
		Spinner spinner = (Spinner) view.findViewById(R.id.control_item_hotkey_key);
		CharSequence item = (CharSequence) spinner.getSelectedItem();
		// Position 0 counts as no key, so choosing it clears the key.
		if (spinner.getSelectedItemPosition() > 0) {
			key = item.toString();
		} else {
			key = "";
		}
		ctrlPressed = ctrlBox.isChecked();
		altPressed = altBox.isChecked();
		shiftPressed = shiftBox.isChecked();
	}

	@Override
	public View createButton(Activity activity) {
		final RunActivity runActivity = (RunActivity) activity;
		ControlWidgetButton button = (ControlWidgetButton) super.createButton(activity);
		// Labels shorter than four characters, such as a bare "F1", get the larger text size 15.
		if (getLabel().length() < 4) {
            button.setTextSize(15.0f);
        }
		button.setOnClickListener(new HotkeyClickListener(this,  runActivity));
		return button;
	}

	@Override
	public String putValues(ContentValues values, int phase) {
		// Phase 0 writes the shared control_widget row, phase 1 writes the key and the modifiers
		// as 1 or 0 under the same id, and phase 2 or above returns null to end saving.
		if (phase > 1) {
			return null;
		} else if (phase == 0) {
			return super.putValues(values, phase);
		} else {
			values.put( "id", widgetId);
			values.put("key", key);
			values.put("alt", altPressed ? 1 : 0);
			values.put("ctrl", ctrlPressed ? 1 : 0);
			values.put("shift", shiftPressed ? 1 : 0);
			return "control_widget_hotkey";
		}
	}
}
