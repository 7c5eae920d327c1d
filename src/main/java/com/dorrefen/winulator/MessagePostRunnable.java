package com.dorrefen.winulator;

class MessagePostRunnable implements Runnable {
	final SurfaceRenderer renderer;
	final MessageInfo message;
	MessagePostRunnable(SurfaceRenderer arg1, MessageInfo arg2)
	{
		renderer=arg1;
		message=arg2;
	}
	@Override
	public void run() {
		renderer.view.owner.onDisplayChanged(message);
		
	}
	

}
