/*
 * Loads each given path through the activity on a background thread, then always posts completion
 * back to the UI thread through LoadFinishedRunnable.
 */
package com.dorrefen.winulator;

class ProgramLoaderThread extends Thread {
	final String[] paths;
	final MainActivity activity;
	final LoadState state;
	
	ProgramLoaderThread(MainActivity activity, String[] paths, LoadState state) {
		this.activity = activity;
		this.paths = paths;
		this.state = state;
	}
	
	@Override
	public void run() {
		try {
			for (String path : paths) {
				activity.loadProgram(path, state);
			}
			
			// Set only when every path loaded without an exception; the finally block still
			// reports completion otherwise, with finished left false.
			state.finished = true;
		} finally {
			activity.runOnUiThread(new LoadFinishedRunnable(this));
		}
	}
}
