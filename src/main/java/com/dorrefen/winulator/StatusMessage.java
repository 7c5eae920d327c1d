/*
 * Status record sent over the local socket. All three fields are transient and are written by hand
 * after the default fields, in the order id, flag, status. readObject must read them back in
 * exactly that order, or every later value is read from the wrong bytes.
 */
package com.dorrefen.winulator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class StatusMessage implements Serializable {
	private static final long serialVersionUID = -7071459249632339903L;
	public transient int programId;
	public transient boolean statusPresent;
	public transient String status;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeInt(programId);
		out.writeBoolean(statusPresent);
		out.writeObject(status);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		programId = in.readInt();
		statusPresent = in.readBoolean();
		status = (String) in.readObject();
	}
}
