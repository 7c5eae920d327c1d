package com.dorrefen.winulator.shadows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Part of the local socket stand-in (tests only): one direction of a connection, read as an
 * InputStream and written through its output. Reading gives end-of-stream once either end is closed
 * and what was written is read; writing fails once either end is closed.
 */
final class Pipe extends InputStream {
	final Output output = new Output();
	private byte[] data = new byte[0];
	private int pos;
	private boolean writerClosed, readerClosed;

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 255;
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		while (pos == data.length) {
			if (writerClosed || readerClosed)
				return -1;
			try {
				wait();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		int n = Math.min(len, data.length - pos);
		System.arraycopy(data, pos, b, off, n);
		pos += n;
		return n;
	}

	@Override
	public synchronized int available() {
		return data.length - pos;
	}

	@Override
	public synchronized void close() {
		readerClosed = true;
		notifyAll();
	}

	private synchronized void write(byte[] b, int off, int len) throws IOException {
		if (writerClosed || readerClosed)
			throw new IOException("Broken pipe");
		// Writes never block; the buffer grows unbounded, unlike a real socket, whose full buffer
		// makes writes wait.
		byte[] joined = new byte[data.length - pos + len];
		System.arraycopy(data, pos, joined, 0, data.length - pos);
		System.arraycopy(b, off, joined, data.length - pos, len);
		data = joined;
		pos = 0;
		notifyAll();
	}

	private synchronized void closeWriter() {
		writerClosed = true;
		notifyAll();
	}

	final class Output extends OutputStream {
		@Override
		public void write(int b) throws IOException {
			Pipe.this.write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			Pipe.this.write(b, off, len);
		}

		@Override
		public void close() {
			closeWriter();
		}
	}
}
