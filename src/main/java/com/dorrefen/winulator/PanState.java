package com.dorrefen.winulator;

/** states for the panning control widget */

enum PanState 
{
	/**
	 * PAN_STOP is declared first, so its ordinal is 0.
	 */
	PAN_STOP, PAN_IN_PROGRESS, PAN_START
	}
