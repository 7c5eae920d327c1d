package com.dorrefen.winulator;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/*
 * Stand-in for the emulator core, a native library and an engine that is not rebuilt here.
 * It runs no Windows program and makes no picture or sound: it logs what it is given under the
 * app's log tag and keeps the little state that the app's calls need.
 */
class WinulatorNative {
	static final int BUTTON_LEFT = 1, BUTTON_RIGHT = 2;
	static final int MOUSE_RELEASE = 0, MOUSE_PRESS = 1, MOUSE_MOVE = 2;
	private static final String TAG = "Winulator";
	private static final String[] MOUSE_ACTIONS = { "release", "press", "move" };
	// the size of the program's display
	private static final int WIDTH = 640, HEIGHT = 480;
	private static boolean sizeChanged;
	private static byte[] crashDump;
	private static String zoomState = "";

	// the stand-in finds no icons
	static int[] extractExeIcon(String exe) {
		return null;
	}

	static void keyboardAction(String key, int down, int ctrl, int alt, int shift) {
		Log.i(TAG, "key " + key + (down != 0 ? " down" : " up") + " ctrl=" + ctrl + " alt=" + alt + " shift=" + shift);
	}

	static void mouseAction(int x, int y, int button, int action) {
		Log.i(TAG, "mouse " + MOUSE_ACTIONS[action] + " button=" + button + " at " + x + "," + y);
	}

	// the stand-in makes no sound, so the audio thread has nothing to play
	static void audioThread() {
	}

	static synchronized Object detectCrash() {
		byte[] dump = crashDump;
		crashDump = null;
		return dump;
	}

	// reports the program's display size once after a start or a surface change
	static synchronized void render(MessageInfo message) {
		if (sizeChanged) {
			message.msg = "display";
			message.width = WIDTH;
			message.height = HEIGHT;
			sizeChanged = false;
		}
	}

	static synchronized void update(int width, int height) {
		Log.i(TAG, "surface " + width + "x" + height);
		sizeChanged = true;
	}

	static void recreated() {
		Log.i(TAG, "surface recreated");
	}

	static synchronized void start(RunActivity activity, String exe) {
		Log.i(TAG, "start " + exe);
		sizeChanged = true;
		if (exe == null || !new File(exe).isFile()) {
			new MessageThread(activity, "Cannot find the program " + exe).start();
			return;
		}
		byte[] magic = new byte[2];
		try {
			FileInputStream in = new FileInputStream(exe);
			try {
				if (in.read(magic) == 2 && magic[0] == 'M' && magic[1] == 'Z')
					return;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + exe, e);
		}
		crashDump = ("crash in " + exe + ": not a Windows executable (no MZ header)").getBytes();
	}

	static synchronized void zoom(float scale, int x, int y) {
		String state = "zoom " + scale + " at " + x + "," + y;
		if (!state.equals(zoomState))
			Log.i(TAG, state);
		zoomState = state;
	}

	static void stop() {
		Log.i(TAG, "stop");
	}

	// the core's own thread that asks the user through the run screen's message box
	private static class MessageThread extends Thread {
		final RunActivity activity;
		final String text;

		MessageThread(RunActivity activity, String text) {
			this.activity = activity;
			this.text = text;
		}

		@Override
		public void run() {
			Log.i(TAG, "message box answered " + activity.messageBox("Winulator", text, "ok"));
		}
	}
}
