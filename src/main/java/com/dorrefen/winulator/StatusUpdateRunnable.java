/*
 * Runs on the main handler and applies one program's status to the list adapter; it does nothing
 * while the activity has no adapter.
 */
package com.dorrefen.winulator;

class StatusUpdateRunnable implements Runnable {
	
	final int programId;
	final String status;
	final SocketServerThread server;

	StatusUpdateRunnable(SocketServerThread server, int programId, String status) {
		this.server = server;
		this.programId = programId;
		this.status = status;
	}

	@Override
	public void run() {
		ProgramListAdapter pa = server.activity.programAdapter;
		if (pa != null)
			pa.setStatus(programId, status);
	}
}
