package com.dorrefen.winulator.shadows;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Stand-in for Android's local socket, which doesn't work under Robolectric: a Robolectric shadow
 * (tests only) whose connection to a ShadowLocalServerSocket is a pair of in-memory pipes.
 * Closing one end gives the other end's reader end-of-stream.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
	private Pipe in;
	private Pipe out;

	void attach(Pipe in, Pipe out) {
		this.in = in;
		this.out = out;
	}

	@Implementation
	protected void connect(LocalSocketAddress endpoint) throws IOException {
		if (in != null)
			throw new IOException("already connected");
		// Ignores the address's namespace; on Android, LocalServerSocket(String) serves only the
		// abstract namespace.
		ShadowLocalServerSocket.connect(endpoint.getName(), this);
	}

	@Implementation
	protected InputStream getInputStream() throws IOException {
		if (in == null)
			throw new IOException("not connected");
		return in;
	}

	@Implementation
	protected OutputStream getOutputStream() throws IOException {
		if (out == null)
			throw new IOException("not connected");
		return out.output;
	}

	@Implementation
	protected boolean isConnected() {
		return in != null;
	}

	@Implementation
	protected void close() {
		if (in != null) {
			in.close();
			out.output.close();
		}
	}
}
