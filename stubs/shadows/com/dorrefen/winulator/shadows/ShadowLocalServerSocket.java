package com.dorrefen.winulator.shadows;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

/*
 * Stand-in for Android's local server socket, which doesn't work under Robolectric: a Robolectric
 * shadow (tests only) that keeps the served names in this JVM and hands each connection over as a
 * pair of in-memory pipes, so that the app's own socket threads run unchanged.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
	private static final HashMap<String, ShadowLocalServerSocket> servers = new HashMap<>();
	private final LinkedList<LocalSocket> pending = new LinkedList<>();
	private String name;
	private boolean closed;

	@Implementation
	protected void __constructor__(String name) throws IOException {
		synchronized (servers) {
			if (servers.containsKey(name))
				throw new IOException("Address already in use: " + name);
			servers.put(name, this);
		}
		this.name = name;
	}

	@Implementation
	protected synchronized LocalSocket accept() throws IOException {
		while (pending.isEmpty() && !closed) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		if (closed)
			throw new IOException("socket closed");
		return pending.removeFirst();
	}

	@Implementation
	protected void close() {
		synchronized (servers) {
			if (servers.get(name) == this)
				servers.remove(name);
		}
		synchronized (this) {
			closed = true;
			notifyAll();
		}
	}

	// joins a client to the server that serves the name, through two pipes
	static void connect(String name, ShadowLocalSocket client) throws IOException {
		ShadowLocalServerSocket server;
		synchronized (servers) {
			server = servers.get(name);
		}
		if (server == null)
			throw new IOException("Connection refused: " + name);
		Pipe up = new Pipe();
		Pipe down = new Pipe();
		LocalSocket peer = new LocalSocket();
		client.attach(down, up);
		((ShadowLocalSocket) Shadow.extract(peer)).attach(up, down);
		synchronized (server) {
			if (server.closed)
				throw new IOException("Connection refused: " + name);
			// Pending connections queue without limit; Android's server socket listens with a
			// bounded backlog.
			server.pending.add(peer);
			server.notifyAll();
		}
	}
}
