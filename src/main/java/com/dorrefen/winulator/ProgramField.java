/*
 * Selects which program columns updateProgram writes; display justification is the only choice.
 */
package com.dorrefen.winulator;

public enum ProgramField {
	DISPLAY_JUSTIFICATION
}
