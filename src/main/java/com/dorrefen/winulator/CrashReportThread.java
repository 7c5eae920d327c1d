package com.dorrefen.winulator;

import org.acra.ACRA;
import org.acra.ErrorReporter;

/** thread for reporting crash data from the native library */
 public class CrashReportThread extends Thread
{
	final RunActivity activity;
	public CrashReportThread(RunActivity a)
	{
		activity = a;
	}
	public void run()
	{
		byte [] crash=null;
		// Polls the native side every 250 ms until it returns crash bytes, then reports once and
		// ends.
		while (crash == null) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e){
			} // pause
			crash = (byte[]) WinulatorNative.detectCrash(); // call the native library
		}
		CrashReportException cre = new CrashReportException();
		ErrorReporter err = ACRA.getErrorReporter();
		// Crash bytes are attached compressed, as Base64, under the custom key JNI.
		err.putCustomData("JNI", RunActivity.compressToBase64(crash));
		err.handleException(cre);
		
	}
}
