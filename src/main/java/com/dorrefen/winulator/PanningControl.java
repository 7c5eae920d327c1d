/*
 * Defines the screen panning control, which writes its own table row during saving. At run time it
 * builds an image view whose touches become pan requests on the run activity.
 */
package com.dorrefen.winulator;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;

public class PanningControl extends ControlWidget {

    @Override
    public String getLabel() {
        return "Screen Panning";
    }

    // Phase 0 is handled by the base class, phase 1 fills the panning row, anything else has no row.
    @Override
    public String putValues(ContentValues values, int phase) {
        if (phase > 1)
            return null;
        if (phase == 0)
            return super.putValues(values, phase);
        // Only the widget id goes in this row, because panning has no settings of its own.
        values.put("id", widgetId);
        return "control_widget_screenpanning";
    }

    @Override
    public View createButton(Activity activity) {
        // The cast assumes the button is always created from a RunActivity.
        RunActivity runActivity = (RunActivity)activity;
        ImageView panView = new PanningView(activity, getLabel(), getTextSize());
        panView.setImageResource(R.drawable.panning_image);
        panView.setScaleType(ImageView.ScaleType.FIT_XY);
        panView.setOnTouchListener(new PanningTouchListener(this, runActivity));

        return panView;
    }

}
