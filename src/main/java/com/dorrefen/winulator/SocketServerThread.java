/*
 * Listens on a local socket named after the app package and starts one ClientSocketThread per
 * connection. It keeps the accepted sockets in a list, and each client thread removes its own
 * socket from that list when it ends. Received statuses are posted to the activity's main handler.
 * shutdown clears the running flag, makes one wake-up connection and waits for this thread, which
 * then closes the server socket and any client sockets still open.
 */
package com.dorrefen.winulator;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;

public class SocketServerThread extends Thread {
	private LocalServerSocket serverSocket;
	private boolean running = false;
	public MainActivity activity;
	LinkedList clientSockets = new LinkedList();

	public SocketServerThread() {
		super();
		try {
			serverSocket = new LocalServerSocket(MainActivity.appPackage);
		} catch (IOException e) {
			e.printStackTrace();
		}
		running = true;
	}

	/**
	 * Requires activity to be set; the update itself runs on the main handler's thread, not on the
	 * calling socket thread.
	 */
	final void dispatchStatus(int id, String status) {
		activity.mainHandler.post(new StatusUpdateRunnable(this, id, status));
	}

	@Override
	public void run() {
		if (serverSocket != null) {
			Log.i("Winulator", "UNIX server socket running");

			while (running) {
				LocalSocket s;
				try {
					s = serverSocket.accept();
				} catch (IOException e) {
					continue;
				}

				// The wake-up connection made by shutdown arrives here and is not handed to a
				// client thread.
				if (!running)
					break;
				clientSockets.add(s);
				new ClientSocketThread(this, s).start();
			}

			Log.i("Winulator", "UNIX server socket stopped");
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Iterates over a copy, because client threads remove their sockets from this list as
			// they end.
			for (LocalSocket s : (LinkedList<LocalSocket>) clientSockets.clone()) {
				try {
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			clientSockets.clear();
		}
	}

	public void shutdown() {
		running = false;
		Log.i("Winulator", "UNIX server socket trying to stop");

		// Connect once so the blocking accept() returns and the loop sees the stop flag
		LocalSocket s = new LocalSocket();
		try {
			s.connect(new LocalSocketAddress(MainActivity.appPackage));
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
