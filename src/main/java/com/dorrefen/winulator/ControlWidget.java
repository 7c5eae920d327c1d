package com.dorrefen.winulator;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

/**
 * Base for grid-placed control buttons; subclasses override the label, button, settings view and
 * how they are saved.
 */
public class ControlWidget {
	public int widgetId;
	public int cellX;
	public int cellY;
	public int cellWidth;
	public int cellHeight;

	/**
	 * Gets the display name for display in the dialog list.
	 * 
	 * @return The display name, or "?" if it is an unknown widget
	 */
	public String getLabel() {
		return "?";
	}

	/**
	 * Gets the size of the font with which the button text will be displayed.
	 * 
	 * @return Font size
	 */
	public int getTextSize() {
		// Area of 2 cells or less uses size 7, larger uses 10; e.g. 1x2 gives 7, 2x2 gives 10.
		return cellWidth * cellHeight <= 2 ? 7 : 10;
	}

	/**
	 * Creates the UI button for the control.
	 * 
	 * @param activity
	 *            Context that it will be created under
	 * @return The control's UI button, ready for display
	 */
	public View createButton(Activity activity) {
		ControlWidgetButton button = new ControlWidgetButton(activity);
		button.setText(getLabel());
		button.setTextSize(getTextSize());
		button.setTextColor(activity.getResources().getColor(R.color.white));
		return button;
	}

	/**
	 * Creates the UI for viewing the details or changing the options for a control.
	 * 
	 * @param activity
	 *            Context that it will be created under
	 * @return The control's UI panel for embedding into a config dialog, or null if there are no options
	 */
	public View createView(Activity activity) {
		return null;
	}

	/**
	 * Updates the control based on data in the view created by {@link #createView(Activity)}.
	 * 
	 * @param view
	 *            The view returned by {@link #createView(Activity)}
	 */
	public void onViewBound(View view) {
	}

	/**
	 * Called when the control's type has been changed by the user to update the new object.
	 * 
	 * @param other
	 *            The old object being converted
	 */
	void copyFrom(ControlWidget other) {
		cellX = other.cellX;
		cellY = other.cellY;
		cellWidth = other.cellWidth;
		cellHeight = other.cellHeight;
		// The id is carried over too, so the replacement is saved under the same id.
		widgetId = other.widgetId;
	}

	@Override
	public String toString() {
		return "?";
	}

	/**
	 * Saves the widget properties into the provided ContentValues which will be persisted to a database.
	 * 
	 * @param values
	 *            The row that will be saved
	 * @param phase
	 *            The save phase
	 * @return The table to be stored into, or null when there is nothing more to save
	 */
	public String putValues(ContentValues values, int phase) {
		// Phase 0 writes the shared row; subclasses add later phases for their own tables and
		// return null once nothing is left to save.
		if (phase > 0) {
			return null;
		} else {
			values.put("id",widgetId);
			values.put("cell_x", cellX);
			values.put("cell_y", cellY);
			values.put("cell_width", cellWidth);
			values.put("cell_height", cellHeight);
			return "control_widget";
		}
	}
}
