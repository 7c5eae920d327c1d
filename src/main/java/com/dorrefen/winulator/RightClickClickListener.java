package com.dorrefen.winulator;

import android.view.View;

class RightClickClickListener implements View.OnClickListener {

    RightClickClickListener(RightClickControl control, ControlWidgetButton button, RunActivity activity) {
        outer = control;
        toggleView = button;
        host = activity;
    }

    public void onClick(View view)
    {
        if (toggleView.active) {
            host.attachPad(null, null);
            toggleView.deactivate();
        } else if (host.attachPad(toggleView, outer)) {
            toggleView.activate();
        }
    }

    final RightClickControl outer;
    final ControlWidgetButton toggleView;
    final RunActivity host;
}
