package com.dorrefen.winulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Runs a program on the emulator core: one subclass a slot, each in a process of its own.
 */
public class RunActivity extends Activity {
	// program pixels a held panning widget moves each frame
	static final int PAN_STEP = 4;

	int programIndex;
	String title;
	String mFilePath;
	String runState = "";
	Handler uiHandler;
	private WinulatorDatabase database;
	private FrameLayout screen;
	private RenderSurfaceView view;
	private AudioPlayer audio;
	private StateSocketThread stateThread;
	private int displayWidth, displayHeight;	// the program's screen size
	private float zoom = 1f;
	private float panX, panY;		// the program's pixel at the view's top left
	private int panDX, panDY;		// the direction a held panning widget gives
	private ControlWidgetButton zoomButton;
	private ControlWidgetButton padButton;	// the right-click widget that makes taps right clicks
	private RightClickControl padControl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new Handler();
		Intent intent = getIntent();
		mFilePath = intent.getStringExtra("path");
		// The slot id, or 0 when missing. Widgets are loaded by it.
		programIndex = intent.getIntExtra("index", 0);
		title = intent.getStringExtra("title");
		database = new WinulatorDatabase(this);

		screen = new FrameLayout(this);
		view = new RenderSurfaceView(this, this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		screen.addView(view);
		setContentView(screen);
		layoutScreen();
		view.requestFocus();

		// main_exe is relative to the registry file's folder: a/Game/x.reg with main_exe app.exe
		// gives a/Game/app.exe. If reading fails, the core is started with null.
		String mainExe = null;
		try {
			mainExe = mFilePath.substring(0, mFilePath.lastIndexOf("/")) + "/"
					+ new RegistryFile(mFilePath).getString("Winulator", "main_exe");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RegistryException e) {
			e.printStackTrace();
		}
		WinulatorNative.start(this, mainExe);

		audio = new AudioPlayer();
		audio.start();
		stateThread = new StateSocketThread();
		stateThread.activity = this;
		stateThread.start();
		new CrashReportThread(this).start();
		Application.showTipDialog(this, "RunTip", R.string.run_tip);
	}

	// places the program's screen as its display justification puts it, and its widgets over it on the grid
	private void layoutScreen() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ProgramRecord record = database.getProgram(mFilePath);
		// The program's screen is at most 4:3. A 1280x720 screen gives 960 wide, leaving 320
		// pixels that the justification places to the left.
		int width = Math.min(metrics.widthPixels, metrics.heightPixels * 4 / 3);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, metrics.heightPixels);
		params.leftMargin = (int) ((metrics.widthPixels - width) * record.displayJustification);
		view.setLayoutParams(params);

		// Every child after the render view, child 0, is a widget, and all of them are rebuilt.
		screen.removeViews(1, screen.getChildCount() - 1);
		// the new widgets start off: so do the zoom and the right-click mode
		cancelZoom();
		attachPad(null, null);
		Dimensions grid = MainActivity.computeGridMetrics(metrics);
		for (Object o : database.getControlWidgets(programIndex)) {
			ControlWidget w = (ControlWidget) o;
			// Cells scale by the same grid the layout editor uses: cell 2 at a scale of 72.7
			// starts at 145 pixels.
			params = new FrameLayout.LayoutParams((int) (w.cellWidth * grid.scaleX), (int) (w.cellHeight * grid.scaleY));
			params.leftMargin = (int) (w.cellX * grid.scaleX);
			params.topMargin = (int) (w.cellY * grid.scaleY);
			screen.addView(w.createButton(this), params);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A terminate action reaching this slot ends it. Other actions leave it running.
		if ("terminate".equals(intent.getStringExtra("action")))
			finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MainActivity.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MainActivity.endFlurrySession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		runState = "running";
		audio.resume();
		view.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		runState = "paused";
		audio.pause();
		view.onPause();
	}

	@Override
	protected void onDestroy() {
		stateThread.stopAndJoin();
		WinulatorNative.stop();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with refresh set rebuilds the screen and widgets, which also turns off zoom
		// and right click.
		if (requestCode == 1 && data != null && data.getBooleanExtra("refresh", false))
			layoutScreen();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(title);
		b.setItems(R.array.run_menu, new ActivityMenuClickListener(this));
		b.show();
	}

	void confirmExit() {
		DialogInterface.OnClickListener listener = new FinishDialogClickListener(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.are_you_sure);
		b.setMessage(R.string.exit_program);
		b.setPositiveButton(android.R.string.yes, listener);
		b.setNegativeButton(android.R.string.no, listener);
		b.show();
	}

	// called by the core on its own thread: asks the user and waits for the answer
	String messageBox(String caption, String text, String mode) {
		DialogResult result = new DialogResult(this);
		uiHandler.post(new BackgroundTaskRunnable(this, this, caption, text, mode, result));
		// Blocks the calling thread until the dialog sets a value, and returns null if
		// interrupted. It must not run on the UI thread, which has to show the dialog.
		synchronized (result) {
			while (result.value == null) {
				try {
					result.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		return result.value;
	}

	void showMessageBox(String caption, String text, String mode, DialogResult result) {
		DialogResultListener listener = new DialogResultListener(this, mode, result);
		boolean yesno = mode.equals("yesno");
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(caption);
		b.setMessage(text);
		// Not cancellable, so the waiting core always gets its answer from a button.
		b.setCancelable(false);
		b.setPositiveButton(yesno ? R.string.yes : android.R.string.ok, listener);
		b.setNegativeButton(yesno ? R.string.no : android.R.string.cancel, listener);
		b.show();
	}

	void onDisplayChanged(MessageInfo message) {
		displayWidth = message.width;
		displayHeight = message.height;
	}

	// maps a view position to the program's screen, through the zoom and the pan
	private int programX(MotionEvent e) {
		return (int) (panX + e.getX() * displayWidth / (view.getWidth() * zoom));
	}

	private int programY(MotionEvent e) {
		return (int) (panY + e.getY() * displayHeight / (view.getHeight() * zoom));
	}

	boolean onHoverMove(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_HOVER_MOVE)
			return false;
		WinulatorNative.mouseAction(programX(event), programY(event), 0, WinulatorNative.MOUSE_MOVE);
		return true;
	}

	// taps and drags are mouse presses, moves and releases: right ones while a right-click widget is on
	boolean onTouchPointer(MotionEvent event) {
		// Right clicks while a right-click widget is attached, left clicks otherwise.
		int button = padControl != null ? WinulatorNative.BUTTON_RIGHT : WinulatorNative.BUTTON_LEFT;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			WinulatorNative.mouseAction(programX(event), programY(event), button, WinulatorNative.MOUSE_PRESS);
			break;
		case MotionEvent.ACTION_MOVE:
			WinulatorNative.mouseAction(programX(event), programY(event), button, WinulatorNative.MOUSE_MOVE);
			break;
		case MotionEvent.ACTION_UP:
			WinulatorNative.mouseAction(programX(event), programY(event), button, WinulatorNative.MOUSE_RELEASE);
			// a non-sticky right click is used up by its click
			if (padControl != null && !padControl.sticky) {
				// The widget is shown released before attachPad deactivates it.
				padButton.onPressChanged(0);
				attachPad(null, null);
			}
			break;
		}
		return true;
	}

	/**
	 * Only one right-click widget is on at a time, so the previous one is deactivated. Passing
	 * nulls turns right click off.
	 */
	boolean attachPad(ControlWidgetButton button, RightClickControl control) {
		if (padButton != null)
			padButton.deactivate();
		padButton = button;
		padControl = control;
		return true;
	}

	void sendKeyCombo(HotkeyControlWidget widget) {
		// A press, then a release with the same modifiers, makes one keystroke. The key name gets
		// a KEYCODE_ prefix.
		String key = "KEYCODE_" + widget.key;
		int ctrl = widget.ctrlPressed ? 1 : 0;
		int alt = widget.altPressed ? 1 : 0;
		int shift = widget.shiftPressed ? 1 : 0;
		WinulatorNative.keyboardAction(key, 1, ctrl, alt, shift);
		WinulatorNative.keyboardAction(key, 0, ctrl, alt, shift);
	}

	boolean startZoom(ControlWidgetButton button, InstaZoomControlWidget widget) {
		// Only one zoom widget is on at a time, so the previous one is deactivated.
		if (zoomButton != null)
			zoomButton.deactivate();
		zoomButton = button;
		zoom = widget.scale;
		// zoom in on the centre
		panX = displayWidth * (1 - 1 / zoom) / 2;
		panY = displayHeight * (1 - 1 / zoom) / 2;
		return true;
	}

	void cancelZoom() {
		zoomButton = null;
		zoom = 1f;
		panX = panY = 0;
	}

	void sendPan(int xdir, int ydir, PanState state) {
		// Stopping zeroes the direction. Any other state keeps it until stopped, so the pan
		// repeats every frame.
		panDX = state == PanState.PAN_STOP ? 0 : xdir;
		panDY = state == PanState.PAN_STOP ? 0 : ydir;
	}

	// called each frame: moves a held pan within the zoomed screen and hands both to the core
	void updateZoom() {
		// The pan stays within the zoomed view: at zoom 2 on 640 wide, panX runs 0 to 320, moving
		// PAN_STEP = 4 pixels a frame.
		panX = Math.max(0, Math.min(displayWidth * (1 - 1 / zoom), panX + panDX * PAN_STEP));
		panY = Math.max(0, Math.min(displayHeight * (1 - 1 / zoom), panY + panDY * PAN_STEP));
		WinulatorNative.zoom(zoom, (int) panX, (int) panY);
	}

	// the core's crash dump, deflated and Base64-encoded for the crash report
	static String compressToBase64(byte[] data) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(bytes);
		try {
			out.write(data);
			out.close();
		} catch (IOException e) {
			// a byte array stream doesn't fail
		}
		// NO_WRAP keeps the output on a single line.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}
}
