/*
 * Runs the native audio loop on the thread that AudioPlayer starts.
 */
package com.dorrefen.winulator;

class AudioThreadRunnable implements Runnable {
		final AudioPlayer player;
		AudioThreadRunnable(AudioPlayer p)
		{
			player=p;
			
		}
		@Override
		public void run() {
			WinulatorNative.audioThread();
			
		}

}
