/*
 * Robolectric tests run RunActivity1 on a 640 by 360 dp mdpi screen against the emulator core,
 * WinulatorNative, whose calls log under the tag "Winulator", so most asserts read the last log
 * line. start() writes a program folder and stores it in slot 1 with display justification 0.5 and
 * the given widgets. It then launches with action "start", takes the screen frame, where the
 * render view comes first and widget views after it, and runs one frame. frame() draws a frame and
 * idles the main looper, so display size and zoom reach the core at known points. The tests cover
 * input, widgets, message boxes, crash reports, the run menu and terminate.
 */
package com.dorrefen.winulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.InflaterOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-mdpi")
public class RunActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ActivityController<RunActivity1> controller;
	/**
	 * Held as the shared RunActivity type, so the tests reach members such as runState, updateZoom
	 * and confirmExit.
	 */
	private RunActivity activity;
	private FrameLayout screen;
	private RenderSurfaceView view;

	private void start(String exe, byte[] exeBytes, LinkedList widgets) throws Exception {
		File reg = TestPrograms.write(tmp.getRoot(), "Game", exe, exeBytes);
		WinulatorDatabase db = TestPrograms.database();
		ProgramRecord record = db.addProgram(reg.getPath(), "Game", 1);
		// A justification of 0.5 centres the screen: its height of 360 px gives a 4:3 width of
		// 480, and half of the 160 spare pixels puts it at left 80.
		record.displayJustification = 0.5f;
		// Only DISPLAY_JUSTIFICATION is written back; the other fields stay as addProgram stored
		// them.
		db.updateProgram(record, EnumSet.of(ProgramField.DISPLAY_JUSTIFICATION));
		db.saveControlWidgets(1, widgets);
		Intent intent = new Intent().putExtra("path", reg.getPath()).putExtra("index", 1)
				.putExtra("title", "Game").putExtra("action", "start");
		controller = Robolectric.buildActivity(RunActivity1.class, intent).setup();
		activity = controller.get();
		screen = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		view = (RenderSurfaceView) screen.getChildAt(0);
		// The core reports the 640 by 480 display only on the first render after a start, so this
		// frame lets the activity learn the size before any touch is mapped.
		frame();
	}

	@After
	public void stop() {
		controller.destroy();
	}

	// one frame of the renderer, which the host never calls
	private void frame() {
		new SurfaceRenderer(view).onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Winulator");
		// Throws if nothing has been logged under the tag yet.
		return logs.get(logs.size() - 1).msg;
	}

	private void touch(View target, int action, float x, float y) {
		// Uses metaState 0 and down and event times of 0.
		target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap() {
		// 240,180 is the centre of the 480 by 360 view; tests read the release line to learn which
		// button the tap used.
		touch(view, MotionEvent.ACTION_DOWN, 240, 180);
		touch(view, MotionEvent.ACTION_UP, 240, 180);
	}

	/**
	 * Starts at child 1 to skip the render view; returns the first widget view of the given type,
	 * or null.
	 */
	private View widget(Class type) {
		for (int i = 1; i < screen.getChildCount(); i++) {
			if (type.isInstance(screen.getChildAt(i)))
				return screen.getChildAt(i);
		}
		return null;
	}

	@Test
	public void startsTheCoreAndForwardsKeysAndTouches() throws Exception {
		LinkedList widgets = new LinkedList();
		KeyboardControlWidget keyboard = new KeyboardControlWidget();
		keyboard.cellX = 2;
		keyboard.cellY = 1;
		keyboard.cellWidth = 3;
		keyboard.cellHeight = 2;
		widgets.add(keyboard);
		start("game.exe", TestPrograms.EXE, widgets);
		// The core gets the exe named by main_exe, resolved inside the program's folder.
		assertTrue(ShadowLog.getLogsForTag("Winulator").toString().contains("start " + tmp.getRoot() + "/Game/game.exe"));
		assertEquals(activity.getString(R.string.run_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("running", activity.runState);
		// the 4:3 screen in the middle of the spare width, the widget on its grid cells
		assertEquals(80, view.getLeft());
		assertEquals(480, view.getWidth());
		View button = widget(ControlWidgetButton.class);
		assertEquals("Keyboard Popup", ((ControlWidgetButton) button).getText().toString());
		// These match a 13 by 8 grid over 640 by 360: a cell is about 49.23 px wide, so cellX 2
		// gives 98 and three cells 147 after truncation, and rows are 45 px.
		assertEquals(98, button.getLeft());
		assertEquals(45, button.getTop());
		assertEquals(147, button.getWidth());

		// META_SHIFT_ON is what yields shift=1; the key is named by keyCodeToString, as in
		// KEYCODE_A.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON));
		assertEquals("key " + KeyEvent.keyCodeToString(KeyEvent.KEYCODE_A) + " down ctrl=0 alt=0 shift=1", lastLog());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertEquals("key " + KeyEvent.keyCodeToString(KeyEvent.KEYCODE_A) + " up ctrl=0 alt=0 shift=0", lastLog());
		// view pixels map to the program's 640x480 screen
		touch(view, MotionEvent.ACTION_DOWN, 240, 180);
		// View pixels scale by 640/480 = 4/3: 240,180 becomes 320,240, and the far corner 480,360
		// below becomes 640,480 with no clamping.
		assertEquals("mouse press button=1 at 320,240", lastLog());
		touch(view, MotionEvent.ACTION_MOVE, 480, 360);
		assertEquals("mouse move button=1 at 640,480", lastLog());
		touch(view, MotionEvent.ACTION_UP, 0, 0);
		assertEquals("mouse release button=1 at 0,0", lastLog());
		MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 120, 90, 0);
		// A hover is a move with button 0: 120,90 times 4/3 is 160,120.
		view.dispatchGenericMotionEvent(hover);
		assertEquals("mouse move button=0 at 160,120", lastLog());

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard button toggles the soft keyboard, open on the first click and closed on the
		// second.
		button.performClick();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		button.performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());

		activity.onPause();
		assertEquals("paused", activity.runState);
	}

	@Test
	public void hotkeyZoomAndPanningWidgetsDrivetheCore() throws Exception {
		LinkedList widgets = new LinkedList();
		HotkeyControlWidget hotkey = new HotkeyControlWidget();
		hotkey.key = "F1";
		hotkey.ctrlPressed = true;
		hotkey.widgetId = 1;
		InstaZoomControlWidget zoom = new InstaZoomControlWidget();
		zoom.scale = 2;
		zoom.widgetId = 2;
		PanningControl pan = new PanningControl();
		pan.cellWidth = pan.cellHeight = 2;
		pan.widgetId = 3;
		widgets.add(hotkey);
		widgets.add(zoom);
		widgets.add(pan);
		start("game.exe", TestPrograms.EXE, widgets);

		List<View> buttons = new LinkedList<>();
		for (int i = 1; i < screen.getChildCount(); i++)
			buttons.add(screen.getChildAt(i));
		// The zoom button is at index 2 of the widget views and the panning view is found by its
		// type, so these lookups depend on the order in which the activity adds them.
		ControlWidgetButton hotkeyButton = (ControlWidgetButton) buttons.get(0);
		ControlWidgetButton zoomButton = (ControlWidgetButton) buttons.get(2);
		hotkeyButton.performClick();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Winulator");
		// One hotkey click sends a down and then an up, both with ctrl=1, so the down is the
		// second-to-last line.
		assertEquals("key KEYCODE_F1 down ctrl=1 alt=0 shift=0", logs.get(logs.size() - 2).msg);
		assertEquals("key KEYCODE_F1 up ctrl=1 alt=0 shift=0", lastLog());

		zoomButton.performClick();
		assertTrue(zoomButton.isActive());
		frame();
		// At 2x only 320 by 240 of the display shows, centred at (640-320)/2, (480-240)/2 =
		// 160,120.
		assertEquals("zoom 2.0 at 160,120", lastLog());
		tap();
		// Zoomed in, a view pixel is 2/3 of a program pixel: 160 + 240·2/3 = 320 and 120 + 180·2/3
		// = 240.
		assertEquals("mouse release button=1 at 320,240", lastLog());

		// a held panning widget pans the zoomed screen each frame, up to its edge
		ImageView panView = (ImageView) widget(ImageView.class);
		// Holding the top-left corner pans up and left by PAN_STEP on each frame.
		touch(panView, MotionEvent.ACTION_DOWN, 0, 0);
		frame();
		assertEquals("zoom 2.0 at " + (160 - RunActivity.PAN_STEP) + "," + (120 - RunActivity.PAN_STEP), lastLog());
		// A hundred steps run well past the edge, and the origin stops at 0,0.
		for (int i = 0; i < 100; i++)
			activity.updateZoom();
		assertEquals("zoom 2.0 at 0,0", lastLog());
		// Holding the middle of the right edge pans right only, and y is already at 0.
		touch(panView, MotionEvent.ACTION_MOVE, panView.getWidth(), panView.getHeight() / 2);
		activity.updateZoom();
		assertEquals("zoom 2.0 at " + RunActivity.PAN_STEP + ",0", lastLog());
		touch(panView, MotionEvent.ACTION_UP, panView.getWidth(), 0);
		activity.updateZoom();
		// After the release the origin stays put; the core logs a zoom only when its state
		// changes, so the last line is unchanged.
		assertEquals("zoom 2.0 at " + RunActivity.PAN_STEP + ",0", lastLog());

		zoomButton.performClick();
		assertFalse(zoomButton.isActive());
		frame();
		// Turning the zoom off returns to scale 1 with the origin at 0,0.
		assertEquals("zoom 1.0 at 0,0", lastLog());
	}

	@Test
	public void rightClickIsOneTapUnlessSticky() throws Exception {
		LinkedList widgets = new LinkedList();
		RightClickControl once = new RightClickControl();
		once.widgetId = 1;
		RightClickControl sticky = new RightClickControl();
		sticky.widgetId = 2;
		sticky.sticky = true;
		widgets.add(once);
		widgets.add(sticky);
		start("game.exe", TestPrograms.EXE, widgets);
		ControlWidgetButton onceButton = (ControlWidgetButton) screen.getChildAt(1);
		ControlWidgetButton stickyButton = (ControlWidgetButton) screen.getChildAt(2);
		// The sticky flag changes the label to "Sticky Mouse Right-click".
		assertEquals("Sticky Mouse Right-click", stickyButton.getText().toString());

		onceButton.performClick();
		assertTrue(onceButton.isActive());
		// A one-shot right click covers exactly one tap and then turns itself off, so the next tap
		// is a left click.
		tap();
		assertEquals("mouse release button=2 at 320,240", lastLog());
		assertFalse(onceButton.isActive());
		tap();
		assertEquals("mouse release button=1 at 320,240", lastLog());

		stickyButton.performClick();
		tap();
		// A sticky right click lasts through any number of taps until it is clicked off.
		tap();
		assertEquals("mouse release button=2 at 320,240", lastLog());
		assertTrue(stickyButton.isActive());
		stickyButton.performClick();
		assertFalse(stickyButton.isActive());
		// attaching one right-click widget switches the other off
		onceButton.performClick();
		stickyButton.performClick();
		assertFalse(onceButton.isActive());
		stickyButton.performClick();
		tap();
		assertEquals("mouse release button=1 at 320,240", lastLog());
	}

	@Test
	public void theCoresMessageBoxWaitsForTheAnswer() throws Exception {
		// Passing null bytes writes no missing.exe, so the core's start opens a message box from
		// its own thread; that thread blocks until the answer comes back.
		start("missing.exe", null, new LinkedList());
		TestPrograms.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("missing.exe"));
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		// Even an "ok" box shows a cancel button as its negative button.
		assertEquals(activity.getString(android.R.string.cancel), box.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The answer is logged by the core's thread, so the test polls for it.
		TestPrograms.waitFor(() -> lastLog().equals("message box answered ok"));

		DialogResult result = new DialogResult(activity);
		// DialogResultListener maps the buttons by type: for "yesno", positive is yes and negative
		// is no; for "okcancel", negative is cancel.
		new DialogResultListener(activity, "yesno", result).onClick(null, AlertDialog.BUTTON_POSITIVE);
		assertEquals("yes", result.value);
		new DialogResultListener(activity, "yesno", result).onClick(null, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("no", result.value);
		new DialogResultListener(activity, "okcancel", result).onClick(null, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("cancel", result.value);

		// Run directly here; with "yesno" the box is labelled Yes and No.
		new BackgroundTaskRunnable(activity, activity, "Game", "Quit?", "yesno", result).run();
		box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", box.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", box.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void aCrashDumpBecomesAnAcraReport() throws Exception {
		// A file that lacks the MZ header makes the core keep a crash dump, which the app picks up
		// and stores in ACRA custom data under "JNI".
		start("game.exe", "#!/bin/sh".getBytes(), new LinkedList());
		TestPrograms.waitFor(() -> ACRA.getErrorReporter().getCustomData("JNI") != null);
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		InflaterOutputStream inflater = new InflaterOutputStream(dump);
		// The custom data is Base64 text of deflated bytes, so the test decodes and then inflates
		// it before matching the message.
		inflater.write(Base64.decode(ACRA.getErrorReporter().getCustomData("JNI"), Base64.DEFAULT));
		inflater.close();
		assertTrue(dump.toString().contains("game.exe: not a Windows executable"));
	}

	@Test
	public void menuOpensTheEditorAndExitsToTheList() throws Exception {
		LinkedList widgets = new LinkedList();
		InstaZoomControlWidget zoom = new InstaZoomControlWidget();
		zoom.scale = 2;
		RightClickControl sticky = new RightClickControl();
		sticky.sticky = true;
		widgets.add(zoom);
		widgets.add(sticky);
		start("game.exe", TestPrograms.EXE, widgets);
		// Turns on the zoom and the sticky right click before the editor opens, so the test can
		// check that a refresh switches them off.
		screen.getChildAt(1).performClick();
		screen.getChildAt(2).performClick();
		frame();
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ControlWidgetsActivity.class.getName(), editor.getComponent().getClassName());
		// The editor gets the program's slot, 1, as its "index".
		assertEquals(1, editor.getIntExtra("index", 0));
		LinkedList saved = new LinkedList();
		saved.add(new KeyboardControlWidget());
		// The new widgets are saved before the result arrives, because the "refresh" extra makes
		// the activity reload them from the database.
		TestPrograms.database().saveControlWidgets(1, saved);
		shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("refresh", true));
		assertEquals("Keyboard Popup", ((ControlWidgetButton) widget(ControlWidgetButton.class)).getText().toString());
		// the new widgets start off, and so do the zoom and the right click
		frame();
		assertEquals("zoom 1.0 at 0,0", lastLog());
		tap();
		assertEquals("mouse release button=1 at 320,240", lastLog());

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Menu item 3 asks before exiting; the negative button must leave the activity running.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.confirmExit();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
		// Checked with equals, so REORDER_TO_FRONT must be the only flag on the intent back to the
		// list.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, list.getFlags());
	}

	@Test
	public void terminateFinishesTheSlot() throws Exception {
		start("game.exe", TestPrograms.EXE, new LinkedList());
		// A new "resume" intent keeps the activity; only "terminate" finishes it.
		controller.newIntent(new Intent().putExtra("action", "resume"));
		assertFalse(activity.isFinishing());
		controller.newIntent(new Intent().putExtra("action", "terminate"));
		assertTrue(activity.isFinishing());
	}
}
