/*
 * Reads a stream of serialized status messages from one connected local socket and forwards each
 * message that carries a status to the server thread, which posts it to the UI. When the stream
 * ends or fails, the socket is closed and removed from the server's client list. The last program
 * reported on this connection is then given an empty status, so its row no longer shows a stale
 * state.
 */
package com.dorrefen.winulator;

import android.net.LocalSocket;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ClientSocketThread extends Thread {
	private LocalSocket socket;
	final SocketServerThread server;

	public ClientSocketThread(SocketServerThread server, LocalSocket socket) {
		super();
		this.server = server;
		this.socket = socket;
	}

	@Override
	public void run() {
		Log.i("Winulator", "UNIX client socket running");

		// -1 means no status has arrived on this connection yet, and in that case the empty-status
		// reset at the end is skipped.
		int lastProgramId = -1;
		try {
			InputStream in = socket.getInputStream();
			// Class resolution accepts only StatusMessage. Any other class name, or any proxy
			// class, raises InvalidClassException, which ends the loop through the IOException
			// handler.
			ObjectInputStream oin = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!StatusMessage.class.getName().equals(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in status stream");
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected proxy class in status stream");
				}
			};
			// Loops until readObject throws; a peer that closes the connection normally shows up
			// as EOFException.
			while (true) {
				StatusMessage object = (StatusMessage) oin.readObject();
				if (object.statusPresent) {
					lastProgramId = object.programId;
					server.dispatchStatus(object.programId, object.status);
				}
			}
		} catch (EOFException e) {
			Log.i("Winulator", "Got EOF");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("Winulator", "UNIX client socket ended");

		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		server.clientSockets.remove(socket);
		if (lastProgramId != -1)
			server.dispatchStatus(lastProgramId, "");
	}
}
