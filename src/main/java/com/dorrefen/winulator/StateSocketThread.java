/*
 * Keeps a local socket open to the abstract-namespace address named after the main app's package
 * and writes a StatusMessage with the run state and program index every 500 ms. Phase 0 connects
 * and retries after a pause; phase 1 sends, and drops back to phase 0 when a write fails. The
 * activity field must be set before the thread starts.
 */
package com.dorrefen.winulator;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** thread that reports program state back to Winulator using a local socket at the abstract namespace */

public class StateSocketThread extends Thread
	{
		public RunActivity activity;
		public volatile boolean running = true;
		public void run()
		{
		    String st = "?";
			int phase=0;
			
			ObjectOutputStream oos= null;
			LocalSocket socket = null;
			while (running) {
				if (phase == 0) {
					// setup the object stream
					try {
						socket = new LocalSocket();
						LocalSocketAddress addr = new LocalSocketAddress(MainActivity.appPackage);
						socket.connect(addr);
						
						OutputStream ios = socket.getOutputStream();
						oos = new ObjectOutputStream(ios);
						
						phase=1;
						// Resetting the last sent state to "?" makes the first message after each
						// connect flag a change, unless the state is itself "?".
						st="?";
						
					}
					catch (UnsupportedOperationException e2) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						continue;
					}
					catch (java.io.IOException e2) {
						try {
							socket.close();
						} catch (IOException e) {
						}
						socket = null;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
						continue;
					}
				} else {
					StatusMessage message = new StatusMessage();
					
					// statusPresent is true only when the state differs from the last one sent:
					// state "A" sent twice gives true, then false.
					message.statusPresent=!activity.runState.equals(st);
					st = activity.runState;
					message.status=activity.runState;
					
					message.programId = activity.programIndex;
				
					try {
						oos.writeObject(message);
						oos.flush();
					}
					catch (java.io.IOException e) {
						try {
							socket.close();
						} catch (IOException e1) {
						}
						oos = null;
						socket = null;
						phase=0;
						
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				if (!running)
					break;
			}
			// the slot is going away: closing the socket clears its status in the list
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
		public void stopAndJoin()
		{
			running=false;
			// Interrupting wakes the thread from its sleep, so it sees that running is false
			// without waiting out the pause.
			this.interrupt();
			try {
				this.join();
			} catch (InterruptedException e)
			{
				
			}
			
		}
	}
