/*
 * GL view that draws through SurfaceRenderer and passes touch, hover and key input on to
 * RunActivity or the native layer. Its message object is shared with the renderer, which hands it
 * to the native side each frame.
 */
package com.dorrefen.winulator;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

/** OpenGL view that forwards input to the native side */
 class RenderSurfaceView extends GLSurfaceView {
    public RenderSurfaceView (Context context, RunActivity owner){
        super(context);
        this.owner=owner;
        this.message=new MessageInfo();
        setRenderer(new SurfaceRenderer(this));
    }
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
		
		return owner.onHoverMove(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		return owner.onTouchPointer(event);
	}

	final RunActivity owner;
    MessageInfo message;
    /**
     * Back and volume keys keep their default handling, so the system still reacts to them.
     */
    private boolean isPassthroughKey( int keyCode)
    {
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    	case KeyEvent.KEYCODE_VOLUME_DOWN:
    	case KeyEvent.KEYCODE_VOLUME_UP:
    		return true;
    		
    	}
    	return false;
    }

    @Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {

		
		if (isPassthroughKey(keyCode))
				
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{	
			String k;
			// On platforms lacking keyCodeToString, the key is consumed without being sent.
			try {
				k = KeyEvent.keyCodeToString(keyCode);
				
			} catch (NoSuchMethodError e) {
				
				return true;
			}
			// The second argument is 1 for key down and 0 for key up, and each modifier is passed
			// as 1 or 0.
			WinulatorNative.keyboardAction(k,1,event.isCtrlPressed() ? 1: 0,event.isAltPressed() ? 1: 0, event.isShiftPressed() ? 1: 0);
		}
		
		return true;
	
	}
    
    @Override
	public boolean onKeyUp( int keyCode, KeyEvent event) {
		if (isPassthroughKey(keyCode))
				
		{
			return super.onKeyUp(keyCode, event);
		}
		else
		{
			String k;
			try {
				k = KeyEvent.keyCodeToString(keyCode);
				
			} catch (NoSuchMethodError e) {
				
				return true;
			}
			WinulatorNative.keyboardAction(k,0,event.isCtrlPressed() ? 1: 0,event.isAltPressed() ? 1: 0, event.isShiftPressed() ? 1: 0);
		}
		
		return true;
	}

}
