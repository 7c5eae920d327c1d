/*
 * Sets up crash reporting and a shared database when the app starts, and offers static helpers
 * that show a tip dialog which the user can switch off. Each tip's on/off flag is read from that
 * database by its id, so onCreate must run before any tip is shown.
 */
package com.dorrefen.winulator;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
		resToastText = R.string.crash_toast_text,
		formKey = "",
		formUri = "http://server.example/report",
		mode = ReportingInteractionMode.DIALOG,
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
		resDialogIcon = android.R.drawable.ic_dialog_info,
		resDialogOkToast = R.string.crash_dialog_ok_toast,
		resDialogText = R.string.crash_dialog_text,
		resDialogTitle = R.string.crash_dialog_title
)
public class Application extends android.app.Application {
	/**
	 * Shared by the static helpers; it stays null until onCreate assigns it.
	 */
	protected static WinulatorDatabase tipStore;
	
	@Override
	public void onCreate() {
		super.onCreate();
	    // Crash reporting is set up before the database is opened, so an exception thrown while
	    // opening it is caught by the configured dialog.
	    ACRA.init(this);
		tipStore = new WinulatorDatabase(this);
	}
	
	/**
	 * Show a tip dialog that can be disabled
	 * @param context The context.
	 * @param id The unique preference id to use to enable/disable the tip
	 * @param message The message to show
	 */
	static public void showTipDialog(final Context context, final String id, final String message) {
		// A tip with no stored flag is shown; once its flag is false the method returns without
		// building any view.
		boolean preference = tipStore.getBoolean(id, true);
		if (!preference)
			return;
		
		View checkbox = View.inflate(context, R.layout.checkbox_dialog, null);
		CheckBox check = (CheckBox)checkbox.findViewById(R.id.checkbox_dialog_checkbox);
		// Past the early return, preference is always true here, so the box starts checked.
		check.setChecked(preference);
		check.setOnCheckedChangeListener(new PreferenceToggleListener(id));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tip);
		check.setText(R.string.show_this_tip);
		builder.setMessage(message);
		builder.setView(checkbox);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", null);
		builder.show();
	}
	
	static public void showTipDialog(RunActivity context, String id, int stringId) {
		String message = context.getResources().getString(stringId);
		// Resolves the string resource, then defers to the text overload.
		showTipDialog(context, id, message);
	}
}
