/*
 * Turns touches on the panning view into pan requests sent to the run activity. Each touch event
 * maps to a start, ongoing or stop phase. Each axis gets a direction based on where the finger is
 * within the view.
 */
package com.dorrefen.winulator;

import android.view.MotionEvent;
import android.view.View;

class PanningTouchListener implements View.OnTouchListener {
    PanningTouchListener(PanningControl control, RunActivity activity) {
        this.control = control;
        host = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        float fx = event.getX();
        float fy = event.getY();
        int w = view.getWidth();
        int h = view.getHeight();
        // Down and up events of any pointer other than the first are consumed and ignored.
        if(event.getActionIndex() > 0) {
            return true;
        }
        PanState pstate;
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pstate = PanState.PAN_START;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pstate = PanState.PAN_STOP;
                break;
            case MotionEvent.ACTION_MOVE:
                pstate = PanState.PAN_IN_PROGRESS;
                break;
            default:
                // Other actions are consumed without sending a pan.
                return true;
        }
        // The outer 40% on each side pans that way, the middle 20% does not pan on that axis.
        int xdir = (fx < (double)w / 2.5) ? -1 : (fx > (double)w * 1.5 / 2.5) ? 1 : 0;
        // For example, with a height of 250, y below 100 gives -1, above 150 gives 1, and 100 to
        // 150 gives 0.
        int ydir = (fy < (double)h / 2.5) ? -1 : (fy > (double)h * 1.5 / 2.5) ? 1 : 0;
        host.sendPan(xdir, ydir, pstate);
        return true;
    }

    final PanningControl control;
    final RunActivity host;
}
