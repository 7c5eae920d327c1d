/*
 * Runs on the UI thread after loading ends and hands the loader's shared state to the activity's
 * finishLoading.
 */
package com.dorrefen.winulator;

class LoadFinishedRunnable implements Runnable {

	final ProgramLoaderThread thread;
	
	LoadFinishedRunnable(ProgramLoaderThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		thread.activity.finishLoading(thread.state);
	}	
}
