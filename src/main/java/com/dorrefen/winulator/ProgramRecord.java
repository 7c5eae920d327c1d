/*
 * One row of the programs table, as filled by WinulatorDatabase.queryPrograms.
 */
package com.dorrefen.winulator;

class ProgramRecord {
	public String filepath;
	public String title;
	public int winproc;
	public Integer minutesRan;
	public float displayJustification;
}
