package com.dorrefen.winulator;

/** states of a widget action
 * 
 *
 */
enum ActionState
	{
		/** dormant state */
		INACTIVE,
		/** start event */
		STARTED,
		/** ongoing event */
		ONGOING,
		/** end event */ 
		END,
		/** switch off the widget */
		OFF,
		/** action was cancelled */
		CANCELED
		};
