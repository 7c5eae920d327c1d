/*
 * Drives ControlWidgetsActivity under Robolectric on a 640 by 360 dp screen, through touches on
 * its MainView grid and through the dialogs these open. Each test starts from a database holding
 * /sd/Game/Game.reg in slot 1, with a right-click widget at cell 0,0 and a keyboard widget at 4,0,
 * both two cells wide and one high. The helpers turn grid cells into touch points, idle the main
 * looper so posted dialogs show, and pick from the back menu. In that menu the tests expect choice
 * 0 to save and finish, and choice 1 to ask before discarding.
 */
package com.dorrefen.winulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-mdpi")
public class ControlWidgetsTest {
	private final WinulatorDatabase db = TestPrograms.database();
	private ControlWidgetsActivity activity;
	private MainView view;

	@Before
	public void openTheEditorOverSavedWidgets() {
		// Slot 1 is the index open passes, so these widgets are the ones the activity loads.
		db.addProgram("/sd/Game/Game.reg", "Game", 1);
		LinkedList widgets = new LinkedList();
		// Ids 1 and 2 are taken here, so the widget drawn in the first test is expected to get id
		// 3.
		widgets.add(widget(new RightClickControl(), 1, 0));
		widgets.add(widget(new KeyboardControlWidget(), 2, 4));
		db.saveControlWidgets(1, widgets);
		open();
	}

	private static ControlWidget widget(ControlWidget w, int id, int cellX) {
		w.widgetId = id;
		w.cellX = cellX;
		w.cellWidth = 2;
		w.cellHeight = 1;
		return w;
	}

	/**
	 * Every call builds a fresh activity from the same intent; the tip test counts tip dialogs
	 * across such openings.
	 */
	private ActivityController<ControlWidgetsActivity> open() {
		Intent intent = new Intent().putExtra("index", 1).putExtra("path", "/sd/Game/Game.reg");
		ActivityController<ControlWidgetsActivity> controller = Robolectric.buildActivity(ControlWidgetsActivity.class, intent).setup();
		activity = controller.get();
		view = activity.widgetView;
		return controller;
	}

	// a touch at the centre of a grid cell, computed as the view lays out its grid
	private void touch(int action, float cx, float cy) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Dimensions grid = MainActivity.computeGridMetrics(metrics);
		// Example: a 640x360 px screen gives a 13 by 8 grid of about 49.2 by 45 px cells. A
		// 640x300 view would make scale 1.2, cells about 41 by 37.5, and the 533 px grid would
		// start 53 px from the left after integer halving.
		float scale = Math.max((float) metrics.widthPixels / view.getWidth(), (float) metrics.heightPixels / view.getHeight());
		float width = grid.scaleX / scale, height = grid.scaleY / scale;
		float left = (view.getWidth() - (int) (width * grid.width)) / 2;
		float top = (view.getHeight() - (int) (height * grid.height)) / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + (cx + 0.5f) * width, top + (cy + 0.5f) * height, 0));
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
		// Lets work posted by the drag, such as an opening dialog, run before the test inspects
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		// Only the newest dialog comes back, so each step must read its dialog before another one
		// opens.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back(int choice) {
		activity.onBackPressed();
		// Picks a row of the back menu by its position.
		shadowOf(dialog()).clickOnItem(choice);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawsAWidgetOfAPickedTypeWithItsOptionsAndSavesIt() {
		// the options open while a view that is no container holds focus
		shadowOf(activity).setCurrentFocus(activity.configureButton);
		// Cells 0,1 to 2,2 are all free, so a 3 by 2 widget at 0,1 is expected once a type is
		// chosen.
		drag(0, 1, 2, 2);
		AlertDialog types = dialog();
		types.getListView().setItemChecked(0, true);
		ok(types);
		AlertDialog options = dialog();
		((Spinner) options.findViewById(R.id.control_item_hotkey_key)).setSelection(15);
		((CheckBox) options.findViewById(R.id.control_item_hotkey_ctrl)).setChecked(true);
		ok(options);
		back(0);
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("refresh", false));

		LinkedList saved = db.getControlWidgets(1);
		// The two saved widgets plus the new one, which is expected second in the saved list.
		assertEquals(3, saved.size());
		HotkeyControlWidget hotkey = (HotkeyControlWidget) saved.get(1);
		assertEquals("Ctrl-F1", hotkey.getLabel());
		assertEquals(3, hotkey.widgetId);
		assertEquals(0, hotkey.cellX);
		assertEquals(1, hotkey.cellY);
		assertEquals(3, hotkey.cellWidth);
		assertEquals(2, hotkey.cellHeight);
	}

	@Test
	public void aDrawingOverAnotherWidgetOrACancelledTypeAddsNothing() {
		// Drawn from 2,1 back to 0,0, the box covers cells 0 to 2 by 0 to 1 and overlaps the
		// right-click widget, so nothing is added.
		drag(2, 1, 0, 0);
		assertEquals(2, view.widgets.size());
		// A free box still opens the type dialog; cancelling it must add nothing.
		drag(0, 1, 1, 1);
		dialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, view.widgets.size());
	}

	@Test
	public void selectsConfiguresRemovesMovesAndEditsOnALongPress() {
		// No widget is selected yet, so remove starts disabled.
		assertFalse(activity.removeButton.isEnabled());
		// A drag that starts and ends in one cell acts as a tap and selects the widget there.
		drag(0, 0, 0, 0);
		assertEquals(RightClickControl.class, view.selectedWidget.getClass());
		assertTrue(activity.configureButton.isEnabled());
		shadowOf(activity).setCurrentFocus(activity.configureButton);
		activity.configureButton.performClick();
		AlertDialog options = dialog();
		((CheckedTextView) options.findViewById(R.id.control_item_rightclick_check)).performClick();
		ok(options);
		assertTrue(((RightClickControl) view.selectedWidget).sticky);

		// a move onto another widget goes back, a move to a free place stays
		drag(0, 0, 4, 0);
		assertEquals(0, view.selectedWidget.cellX);
		drag(0, 0, 0, 1);
		assertEquals(1, view.selectedWidget.cellY);

		// Holding for two seconds before release is a long press, which is expected to open an
		// edit dialog for the widget under the finger.
		touch(MotionEvent.ACTION_DOWN, 0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(MotionEvent.ACTION_UP, 0, 1);
		AlertDialog edit = dialog();
		// A new dialog that still shows the sticky value set earlier, so the change was kept on
		// the widget.
		assertTrue(edit != options && ((CheckedTextView) edit.findViewById(R.id.control_item_rightclick_check)).isChecked());
		ok(edit);

		// A tap on the keyboard widget moves the selection to it.
		drag(4, 0, 4, 0);
		assertEquals(KeyboardControlWidget.class, view.selectedWidget.getClass());
		activity.removeButton.performClick();
		assertEquals(1, view.widgets.size());
		assertFalse(activity.removeButton.isEnabled());
		back(0);
		// Saving after the removal keeps the sticky right-click widget first in the store.
		assertTrue(((RightClickControl) db.getControlWidgets(1).get(0)).sticky);
	}

	@Test
	public void dragsTheDisplayBoxAndSavesItsJustification() {
		// A drag from 4,4 to 7,4 is expected to move the display box right of centre rather than
		// draw a widget; RunActivity uses this value as the share of spare width left of the
		// program's screen.
		drag(4, 4, 7, 4);
		float justification = activity.program.displayJustification;
		assertTrue(justification > 0.5f && justification <= 1f);
		back(0);
		// A small tolerance absorbs float rounding on the round trip through the store.
		assertEquals(justification, db.getProgram("/sd/Game/Game.reg").displayJustification, 0.0001f);
	}

	@Test
	public void discardAsksFirstAndKeepsTheSavedState() {
		drag(0, 0, 0, 0);
		activity.removeButton.performClick();
		back(1);
		// The removal is unsaved; discarding asks first, and answering no keeps the editor open.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(activity.isFinishing());
		back(1);
		ok(dialog());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Refresh false means RunActivity.onActivityResult skips its relayout, and the store still
		// holds both widgets.
		assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("refresh", true));
		assertEquals(2, db.getControlWidgets(1).size());
	}

	@Test
	public void aTipShowsUntilItsBoxIsUnchecked() {
		// The first dialog shown on opening is expected to be the tip.
		AlertDialog tip = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(activity.getString(R.string.to_improve_program_controls), shadowOf(tip).getMessage());
		open();
		// With the box still checked, the tip shows again on a second opening; after it is
		// unchecked, a third opening shows no new dialog.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		((CheckBox) tip.findViewById(R.id.checkbox_dialog_checkbox)).setChecked(false);
		open();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}
}
