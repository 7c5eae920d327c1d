package com.dorrefen.winulator;

/** for gathering the result of a modal dialog */ 
	class DialogResult {
		DialogResult(RunActivity a)
		{
			owner=a;
			
		}
		final RunActivity owner;
		/**
		 * Set to yes, no, ok or cancel before the waiting thread is notified.
		 */
		String value;
	}
