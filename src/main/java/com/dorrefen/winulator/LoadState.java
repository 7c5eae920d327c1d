/*
 * State shared by the loader thread, the cancel listener and the activity: the progress dialog,
 * the loaded items, and the finished and cancelled flags.
 */
package com.dorrefen.winulator;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

class LoadState {
	public ProgressDialog progressDialog;
	public List items = new ArrayList();
	public Boolean finished = false, cancelled = false;
}
