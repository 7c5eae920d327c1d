/*
 * Toggles the right-click pad on the run activity from its button, keeping the button's active
 * state in step with the attach result.
 */
package com.dorrefen.winulator;

import android.view.View;

class RightClickClickListener implements View.OnClickListener {

    RightClickClickListener(RightClickControl control, ControlWidgetButton button, RunActivity activity) {
        this.control = control;
        toggleView = button;
        host = activity;
    }

    public void onClick(View view)
    {
        if (toggleView.active) {
            host.attachPad(null, null);
            toggleView.deactivate();
        } else if (host.attachPad(toggleView, control)) {
            toggleView.activate();
        }
    }

    final RightClickControl control;
    final ControlWidgetButton toggleView;
    final RunActivity host;
}
