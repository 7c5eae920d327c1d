/*
 * Defines the mouse right-click control with a sticky option. The editor view holds a checkbox for
 * that option, and the value is read back from the view and saved in its own table row. At run
 * time the button toggles the right-click pad.
 */
package com.dorrefen.winulator;

import android.app.Activity;
import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

public class RightClickControl extends ControlWidget {

    /**
     * Set from the checkbox in onViewBound and saved as 1 or 0.
     */
    public boolean sticky = false;

    @Override
    public String getLabel() {
        return (sticky ? "Sticky " : "") + "Mouse Right-click";
    }

    @Override
    public View createView(Activity parentActivity) {
        View view = LayoutInflater.from(parentActivity).inflate(R.layout.control_item_rightclick, null);
        CheckedTextView button = (CheckedTextView)view.findViewById(R.id.control_item_rightclick_check);
        button.setChecked(sticky);
        button.setOnClickListener(new RightClickToggleListener(this));
        return view;
    }

    @Override
    public void onViewBound(View view) {
        // Copies the checkbox state back, so toggles made in the editor reach this field only when
        // this method runs.
        sticky = ((CheckedTextView)view.findViewById(R.id.control_item_rightclick_check)).isChecked();
    }

    // Phase 0 is handled by the base class, phase 1 fills the right-click row, anything else has no row.
    @Override
    public String putValues(ContentValues values, int phase) {
        if (phase > 1)
            return null;
        if (phase == 0)
            return super.putValues(values, phase);
        values.put("id", widgetId);
        values.put("sticky", sticky ? 1 : 0);
        return "control_widget_rightclick";
    }

    @Override
    public View createButton(Activity activity) {
        RunActivity runActivity = (RunActivity)activity;
        // Reuses the base button and attaches the pad toggle as its click handler.
        ControlWidgetButton button = (ControlWidgetButton)super.createButton(activity);
        button.setOnClickListener(new RightClickClickListener(this, button, runActivity));

        return button;
    }

}
