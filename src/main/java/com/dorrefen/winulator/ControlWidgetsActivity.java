package com.dorrefen.winulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

/**
 * The Control widgets activity allows the user to design the screen layout/gestures they wish to use
 * to control the current application in winulator.
 * It provides a simple view of the screen with a grid over it, and the user then proceeds to draw items on the screen
 *
 */
public class ControlWidgetsActivity extends Activity {
	WinulatorDatabase controlStore;
	Button configureButton;
	Button removeButton;
	MainView widgetView;
	ProgramRecord program;
	int programIndex;
	private String path;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Both extras are required: a missing bundle throws, a missing index reads as 0 and a
		// missing path as null.
		programIndex = extras.getInt("index");
		path = extras.getString("path");
		// The application context keeps the store from holding on to this activity.
		controlStore = new WinulatorDatabase(getApplicationContext());
		setContentView(R.layout.control_widgets_dialog);
		// Stretches the window to full screen; this comes after setContentView, once the window
		// has its content.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// find out the screen resolution
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		
		removeButton = (Button)this.findViewById(R.id.cwc_remove); 
		configureButton = (Button)this.findViewById(R.id.cwc_configure);
		configureButton.setOnClickListener(new WidgetClickListener(this));
		removeButton.setOnClickListener(new ToggleClickListener(this));
		
		// The record is keyed by path while the widgets below are keyed by index, so both extras
		// must name the same program.
		program = controlStore.getProgram(path);
		widgetView = (MainView)this.findViewById(R.id.cwc_widget_view);
		// The real screen metrics let the view size its grid to the device.
		widgetView.setup(metrics, this, controlStore.getControlWidgets(programIndex));
		Application.showTipDialog(this, "ControlWidgetsHelpTip", getResources().getString(R.string.to_improve_program_controls));
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with the end call in onStop so every started session is closed.
	    MainActivity.startFlurrySession(this);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    MainActivity.endFlurrySession(this);
	}
	
	/**
	 * Show the dialog prompting the user to select a control type
	 */
	public void showAddWidgetDialog(final ControlWidget widget) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ControlWidgetsActivity.this);
		dialogBuilder.setTitle(R.string.pick_widget_type);
		// Starts with the first type selected; the null listener means the choice is only read
		// when OK is pressed.
		dialogBuilder.setSingleChoiceItems(R.array.cwc_widget_types, 0, null);
		dialogBuilder.setPositiveButton(android.R.string.ok, new ControlTypeDialogListener(this, widget));
		// Back-key cancel and the Cancel button both get the widget, so it is handled whichever
		// way the dialog closes.
		dialogBuilder.setOnCancelListener(new CancelDialogListener(ControlWidgetsActivity.this, widget));
		dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogDismissListener(this, widget));
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	

	// display widget specific settings dialogs
	protected void showWidgetSettingsDialog(ControlWidget widget) {
		// retrieve the view for the dialog
		View settings = widget.createView(this);
		// A widget may return no settings view, and then no dialog is shown.
		if (settings != null) {
			// create the dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				this, R.style.Theme_Sherlock_Dialog));
			builder.setView(settings);
			builder.setPositiveButton(android.R.string.ok, new ApplyWidgetListener(this, widget, settings));
			AlertDialog dialog = builder.create();
			dialog.setTitle(R.string.widget_setting);
			dialog.show();
		}
	}
	
	
	
    /** 
     * when the back key is pressed, don't exit directly
     */
	@Override
    public void onBackPressed() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ControlWidgetsActivity.this);
		dialogBuilder.setTitle(R.string.contorl_widget_setting);
		// Back opens a save/discard/cancel menu instead of leaving the activity.
		dialogBuilder.setItems(R.array.save_discard_cancel, new SaveMenuListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
}
