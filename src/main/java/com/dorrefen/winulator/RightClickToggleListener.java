/*
 * Flips the sticky checkbox in the right-click editor view when it is tapped. The control's field
 * changes only later, when the view is read back.
 */
package com.dorrefen.winulator;

import android.view.View;
import android.widget.CheckedTextView;

class RightClickToggleListener implements View.OnClickListener {
    RightClickToggleListener(RightClickControl control) {
        this.control = control;
    }

    public void onClick(View view)
    {
        ((CheckedTextView)view).toggle();
    }

    final RightClickControl control;
}
