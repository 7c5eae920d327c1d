package com.dorrefen.winulator;

/**
 * Implementers may ignore the value; ControlWidgetButton resets on any change.
 */
public interface Pressable {
	/** notifies the widget of a press change
	 * 
	 * @param pressed
	 */
	void onPressChanged(int pressed);
	/** check if the widget is pressed
	 */
	boolean isPressed();
}
