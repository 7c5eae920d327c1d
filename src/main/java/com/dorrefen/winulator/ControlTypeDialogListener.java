/*
 * Swaps a widget for a new one of the type checked in a single-choice dialog. The new widget takes
 * over the old one's cell position, size and id, replaces it in the widget view, and its settings
 * dialog opens at once.
 */
package com.dorrefen.winulator;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ControlTypeDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dlg, int which) {
       AlertDialog dd = (AlertDialog)dlg;
       ControlWidget nw;
       // Reads the checked row rather than the clicked button, so the dialog must be a
       // single-choice list.
       switch (dd.getListView().getCheckedItemPosition()) {
       case 0:
           nw = new HotkeyControlWidget();break;
            case 1: 
               nw = new RightClickControl();break;
           case 2:
               nw = new InstaZoomControlWidget();break;
           case 3:
        	   nw = new PanningControl();break;
           case 4:
        	   nw = new KeyboardControlWidget();break;
           default:
               nw = null;break;
				
             
           }
       
           nw.copyFrom(widget);
           activity.widgetView.replaceWidget(widget,nw );
        activity.showWidgetSettingsDialog(nw);
	}
	
	ControlTypeDialogListener(ControlWidgetsActivity act, ControlWidget orig)
	{
		activity=act;
		widget=orig;
		
	}
	final ControlWidgetsActivity activity;
	final ControlWidget widget;

}
