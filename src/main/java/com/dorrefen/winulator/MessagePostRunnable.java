/*
 * Delivers a display-change message, copied from the render thread, to
 * RunActivity.onDisplayChanged on the thread that runs it.
 */
package com.dorrefen.winulator;

class MessagePostRunnable implements Runnable {
	final SurfaceRenderer renderer;
	final MessageInfo message;
	MessagePostRunnable(SurfaceRenderer renderer, MessageInfo message)
	{
		this.renderer=renderer;
		this.message=message;
	}
	@Override
	public void run() {
		renderer.view.owner.onDisplayChanged(message);
		
	}
	

}
