/*
 * An ImageView that draws a label centred over its image: onDraw lets ImageView draw first, then
 * lays the label out at the view's width each time and shifts it down by half the spare height.
 */
package com.dorrefen.winulator;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.ImageView;

// the screen panning pad: its image with its label over it, as the widget buttons show theirs
class PanningView extends ImageView {
	PanningView(Context context, String label, int textSize) {
		super(context);
		this.label = label;
		labelPaint.setColor(context.getResources().getColor(R.color.white));
		// The size is given in sp and turned into pixels with the display metrics.
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
				context.getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		StaticLayout text = new StaticLayout(label, labelPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0.0f, false);
		canvas.save();
		canvas.translate(0f, (getHeight() - text.getHeight()) / 2f);
		text.draw(canvas);
		canvas.restore();
	}

	private final String label;
	private final TextPaint labelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
}
