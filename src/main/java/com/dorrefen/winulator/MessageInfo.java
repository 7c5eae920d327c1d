package com.dorrefen.winulator;

/** for passing messages back to Java */

public class MessageInfo
{
	/**
	 * A non-null msg means the renderer has a display change to hand over.
	 */
	public String msg;
	public int width;
	public int height;
}
