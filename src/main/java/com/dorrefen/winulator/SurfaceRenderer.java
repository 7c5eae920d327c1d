package com.dorrefen.winulator;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SurfaceRenderer implements GLSurfaceView.Renderer {
		SurfaceRenderer(RenderSurfaceView v)
		{
			super();
			view = v;
		}
		public void onDrawFrame(GL10 gl) {
			// Runs on the GL thread every frame; zoom is updated before the native render.
			view.owner.updateZoom();
			WinulatorNative.render(view.message); // actual rendering
			
			// do the check inline
			if (view.message.msg != null) {
				// The message is copied and the shared msg cleared, so each one is posted to the
				// UI thread once while view.message is reused by render.
				MessageInfo m = new MessageInfo();
				m.msg = view.message.msg;
				m.width = view.message.width;
				m.height = view.message.height;
				view.message.msg = null;
				view.owner.uiHandler.post(new MessagePostRunnable(this,m));
			}
					
			}
		

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			
			WinulatorNative.update(width,height);
			
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			
			WinulatorNative.recreated();
			
		} // Callback to tell the renderer to do its own surface initialization
		  // in response to the creation/attaching of a GLES surface

		final RenderSurfaceView view;
		
	}
