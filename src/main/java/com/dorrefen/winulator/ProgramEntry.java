/*
 * One listed program: its database record, the activity class that runs it, a slot id and the last
 * reported status text; it counts as active only while that status is "paused" or "running".
 */
package com.dorrefen.winulator;

class ProgramEntry {
	ProgramEntry(Class<?> cls, int _id) {
		targetClass = cls;
		id = _id;
	}

	boolean isActive() {
		return (status.equals("paused") || status.equals("running"));
	}

	public Class<?> targetClass;
	public ProgramRecord record;
	public String status = "";
	int id;
}
