package com.dorrefen.winulator;

class BackgroundTaskRunnable implements Runnable {
	final RunActivity owner;
	final RunActivity activity;
	final String key;
	final String value;
	final String extra;
	final DialogResult result;
	BackgroundTaskRunnable(RunActivity arg1, RunActivity arg2, String arg3, String arg4, String arg5, DialogResult arg6)
	{
		owner=arg1;
		activity=arg2;
		key=arg3;
		value=arg4;
		extra=arg5;
		result=arg6;
	}
	@Override
	public void run() {
		activity.showMessageBox(key, value, extra, result);
	}
	

}
