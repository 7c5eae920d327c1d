/*
 * Cached row views for ProgramListAdapter, stored in each row's tag, plus the icon built for that
 * row.
 */
package com.dorrefen.winulator;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	TextView nameView;
	TextView statusView;
	Bitmap iconBitmap;
}
