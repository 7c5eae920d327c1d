/*
 * Carries the arguments for a message box so that RunActivity.showMessageBox runs later, on
 * whichever thread executes this runnable, with the given caption, text, mode and result holder.
 */
package com.dorrefen.winulator;

class BackgroundTaskRunnable implements Runnable {
	final RunActivity owner;
	final RunActivity activity;
	final String caption;
	final String text;
	final String mode;
	final DialogResult result;
	BackgroundTaskRunnable(RunActivity owner, RunActivity activity, String caption, String text, String mode, DialogResult result)
	{
		this.owner=owner;
		this.activity=activity;
		this.caption=caption;
		this.text=text;
		this.mode=mode;
		this.result=result;
	}
	@Override
	public void run() {
		activity.showMessageBox(caption, text, mode, result);
	}
	

}
