/*
 * Empty checked exception passed to the crash reporter as a marker.
 */
package com.dorrefen.winulator;

/** for dispatching crash reports */
 public class CrashReportException extends java.lang.Exception
{
	private static final long serialVersionUID = 1L;
public CrashReportException()
  {
  }
}
