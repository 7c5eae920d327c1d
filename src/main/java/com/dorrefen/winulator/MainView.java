package com.dorrefen.winulator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

// this provides the canvas for drawing the controls on the screen layout
public class MainView extends View {
	private boolean ready = false;
	private Rect clipBounds = new Rect();
	private RectF gridBounds;	// the bounds of the largest space the grid can take on the screen
	private RectF displayRect;	// the bounds of the virtual display desired
	private RectF previewRect;	// temporary rectangle used when displaying items in the grid
	private DisplayMetrics metrics;
	private boolean dragging;
	private float dragStartX;
	/**
	 * Pixels the display box can slide sideways; 0 when the box fills the grid width.
	 */
	private int dragRange;

	private float gridUnitWidth;	// width of a grid cell
	private float gridUnitHeight;	// height of grid cell
	private float cellWidth;		// computed on screen width of a grid cell
	private float cellHeight;		// computed on screen height of a grid cell
	private int scaledWidth;		// computed on screen scaled width of the entire grid
	private int scaledHeight;		// computed on screen scaled height of the entire grid
	private int gridCols;		// number of grid columns across current display
	private int gridRows;
	public ControlWidgetsActivity activity;
	public LinkedList widgets = new LinkedList();
	public int nextWidgetId;
	final float widthRatio = 0.75f;	// simulated width, as percentage of height
	private ControlWidget pressedWidget;	// the current widget being pressed
	private ControlWidget newWidget;		// the new widget being added
	private int downX;
	private int downY;
	private int originX, originY;
	ControlWidget selectedWidget;		// the currently selected widget
	private GestureDetector gestureDetector;
	private Paint borderPaint;	// paint for the bounds in viewport
	private Paint displayPaint;	// paint for the virtual display area in the viewport
	private Paint captionPaint;	// paint for grid captions in the viewport
	private Paint gridPaint;	// paint for grid lines in the viewport
	private Paint widgetPaint;	// paint for drawing the current control widget being drawn in the viewport
	private Paint selectionPaint;	// draw an outline around a currently selected widget
	private Paint invalidPaint;		// indicates a user widget is illegal
	private LinearGradient gridShader;
	private TextPaint captionTextPaint;
	
	// simple constructor to use when creating a view from code
	public MainView(Context context) {
		super(context);
		initGestures(context);
	}

	// this is the constructor used by the inflater
	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures(context);
	}
	public MainView(Context context, AttributeSet attrs, int defStyleInt) {
		super(context, attrs, defStyleInt);
		initGestures(context);
	}
	
	/**
	 * Every constructor comes through here, so touches always have a detector.
	 */
	private void initGestures(Context context) {
		this.gestureDetector = new GestureDetector(context, new MainViewGestureListener(this, this));
	}
	
	// set the widgets to display
	public void setup(DisplayMetrics currentMetrics, ControlWidgetsActivity activity,LinkedList widgets) {
		this.activity = activity;
		this.widgets = widgets;
		// determine the lowest number to use as a new widget Id
		this.nextWidgetId = 1;
		Iterator iterator = this.widgets.iterator();
		while (iterator.hasNext()) {
			ControlWidget widget = (ControlWidget)iterator.next();
			if (widget.widgetId > nextWidgetId)
				nextWidgetId = widget.widgetId;
		}
		
		this.nextWidgetId++;
		this.metrics = currentMetrics;
		// This is the same grid RunActivity lays widgets on, so cells placed here land at matching
		// positions when the program runs.
		Dimensions bounds = MainActivity.computeGridMetrics(this.metrics);
		this.gridCols = bounds.width;
		this.gridRows = bounds.height;
		this.gridUnitWidth = bounds.scaleX;
		this.gridUnitHeight = bounds.scaleY;
		// Does nothing until the view has a size, and onSizeChanged repeats it then.
		this.recomputeLayout();
	}
	
	// called whenever the view size changes - eg on startup
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		this.recomputeLayout();
	}

	// this is called whenever the view size changes, such as on startup
	private void recomputeLayout() {
		int vw = this.getWidth();
		int vh = this.getHeight();
		Rect bounds = new Rect();
		
		// Before the first layout the view has no size. ready stays false, so touches are ignored
		// until then.
		if (vw == 0 || vh == 0) {
			return;
		}
		// compute the max scale factor
		float scale = Math.max((float)this.metrics.widthPixels / vw, (float)this.metrics.heightPixels / vh);
		this.cellWidth = this.gridUnitWidth / scale;
		this.cellHeight = this.gridUnitHeight / scale;
		this.scaledWidth = (int)(this.cellWidth * this.gridCols);
		this.scaledHeight = (int)(this.cellHeight * this.gridRows);
		this.previewRect = new RectF();
		// The grid is centred, inset by half the leftover space on each side.
		bounds.left = (vw - this.scaledWidth) / 2;
		bounds.right = vw - bounds.left;
		bounds.top = (vh - this.scaledHeight) / 2;
		bounds.bottom = vh - bounds.top;
		
		// build the paint objects we will need
		int color = getResources().getColor(R.color.abs__holo_blue_light);
		// The gradient mirrors every sixth of a cell, which gives the grid markers their striped
		// shading.
		this.gridShader = new LinearGradient(0f, 0f, 0f + this.cellWidth / 6, 0f + this.cellHeight / 6,
				color, Color.BLACK, Shader.TileMode.MIRROR);
		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.borderPaint.setColor(color);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.displayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.displayPaint.setColor(getResources().getColor(R.color.blue2));
		this.displayPaint.setAlpha(40);
		this.captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.captionPaint.setColor(Color.WHITE);
		this.captionPaint.setTextAlign(Paint.Align.CENTER);
		this.captionTextPaint = new TextPaint();
		this.captionTextPaint.setColor(Color.WHITE);
		this.captionTextPaint.setTextSize(15f);
		this.captionTextPaint.setAntiAlias(true);
		this.gridPaint = new Paint();
		this.gridPaint.setStyle(Paint.Style.STROKE);
		this.gridPaint.setShader(this.gridShader);
		this.widgetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.widgetPaint.setColor(color);
		this.widgetPaint.setAlpha(80);
		this.invalidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.invalidPaint.setColor(Color.RED);
		this.invalidPaint.setAlpha(80);
		this.selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.selectionPaint.setColor(Color.WHITE);
		this.selectionPaint.setStyle(Paint.Style.STROKE);
		this.selectionPaint.setPathEffect(new DashPathEffect(new float[] {3f, 6f}, 0f));
		this.gridBounds = new RectF(bounds);
		this.computeDisplayRect();
		// Set only after every paint and rect exists, since onTouchEvent works from them once
		// ready.
		this.ready = true;
	}

	// compute the area to display for the current virtual display size
	private void computeDisplayRect() {
		// The box is height / widthRatio wide: a grid 300 high gives a box 400 wide. This reads
		// activity.program, so setup must have run.
		float actualDisplayWidth = this.gridBounds.height() / this.widthRatio;
		float displayLeft = 0f;
		this.dragRange = 0;
		// compute the the actual width needed for the virtual display
		if (actualDisplayWidth < this.gridBounds.width()) {
			// The justification, 0 to 1, places the box within the slack: 0 is left, 1 is right.
			// 200 pixels of slack at 0.5 puts the box 100 pixels in.
			this.dragRange = (int)(this.gridBounds.width() - actualDisplayWidth);
			displayLeft = this.dragRange * this.activity.program.displayJustification;
		}
		// compute the virtual display bounds
		this.displayRect = new RectF(this.gridBounds);
		this.displayRect.left += displayLeft;
		this.displayRect.right = this.displayRect.left + actualDisplayWidth;
	}
	// draw a caption centered within the preview rectangle
	private void drawCaption(Canvas canvas, int textSize, String label) {
		this.captionTextPaint.setTextSize(textSize);
		StaticLayout lbl = new StaticLayout(label, this.captionTextPaint, (int)(this.previewRect.right - this.previewRect.left),
		Layout.Alignment.ALIGN_CENTER, 1, 0.0f, false);
		canvas.save();
		canvas.getClipBounds(this.clipBounds);
		canvas.clipRect(this.previewRect);
		canvas.translate(this.previewRect.left, this.previewRect.top);
		canvas.translate(0f, (this.previewRect.bottom - this.previewRect.top - lbl.getHeight()) / 2f);
		lbl.draw(canvas);
		canvas.clipRect(this.clipBounds);
		canvas.restore();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRoundRect(this.gridBounds, 10f, 10f, this.borderPaint);
		// render grid markers
		for (int i=1; i<this.gridCols; i++) {
			for (int j = 1; j < this.gridRows; j++) {
				int x = (int) (i * this.cellWidth + this.gridBounds.left);
				int y = (int) (j * this.cellHeight + this.gridBounds.top);
				canvas.save();
				canvas.translate(x,y);
				canvas.drawLine(-(this.cellWidth / 8f), 0f, this.cellWidth / 8f , 0f, this.gridPaint);
				canvas.drawLine(0f, -(this.cellWidth / 8f), 0f, this.cellWidth / 8f, this.gridPaint);
				canvas.restore();
			}
		}
		
		// render the virtual display
		canvas.drawRoundRect(this.displayRect, 5f, 5f, this.displayPaint);
		// previewRect is scratch space: it is set here for the captions, then reused for each
		// widget below.
		this.previewRect.left = this.displayRect.left;
		this.previewRect.right = this.displayRect.right;
		this.previewRect.top = this.displayRect.top;
		this.previewRect.bottom = this.displayRect.bottom;
		this.drawCaption(canvas, 30, "Display Box");
		// Moves the second, smaller caption down below the title.
		this.previewRect.top += 60f;
		this.drawCaption(canvas, 15, "drag center to reposition");
		
		// render widgets
		Iterator iterator = this.widgets.iterator();
		while (iterator.hasNext()) {
			ControlWidget w = (ControlWidget)iterator.next();
			Paint currentPaint = this.widgetPaint;
			this.mapToRect(w, this.previewRect);
			// inset the widget a bit so edges don't touch the grid wires
			this.previewRect.left += 3;
			this.previewRect.top += 3;
			this.previewRect.bottom -= 3;
			this.previewRect.right -= 3;
			// A widget being drawn or moved shows in red while it lies off the grid or over
			// another widget.
			if (w == this.newWidget) {
				if (this.isPlacementInvalid(w))
					currentPaint = this.invalidPaint;
			}
			else if (w == this.pressedWidget && this.isPlacementInvalid(w))
				currentPaint = this.invalidPaint;
		
			canvas.drawRoundRect(this.previewRect, 3f, 3f, currentPaint);
			this.drawCaption(canvas, w.getTextSize() * 3 / 2, w.getLabel());
			
			if (this.selectedWidget == w)
				canvas.drawRect(this.previewRect, this.selectionPaint);
		}
	}

	// map a grid rectangle to a virtual screen rectangle
	private void mapToRect(ControlWidget w, RectF rect) {
		// Cells to view pixels. Cell (2,1), sized 3x2, with 40x30 cells and the grid at (10,20),
		// covers x 90 to 210 and y 50 to 110.
		rect.left = w.cellX * this.cellWidth + this.gridBounds.left;
		rect.top = w.cellY * this.cellHeight + this.gridBounds.top;
		rect.right = rect.left + w.cellWidth * this.cellWidth;
		rect.bottom = rect.top + w.cellHeight * this.cellHeight;
	}
	
	// convert a widget presence to a virtual rectangle
	private Rect widgetBounds(ControlWidget w) {
		// Padded 2 pixels on every side, so invalidating it also covers the drawn edges.
		RectF wr = new RectF();
		Rect r = new Rect();
		this.mapToRect(w, wr);
		r.top = (int)wr.top - 2;
		r.left = (int)wr.left - 2;
		r.right = (int)wr.right + 2;
		r.bottom = (int)wr.bottom + 2;
		return r;
	}
	
	// returns true if the widget lies outside the grid or overlaps another widget
	private boolean isPlacementInvalid(ControlWidget newWidget) {
		// Cells are half-open ranges, so widgets that meet edge to edge do not overlap. The widget
		// itself is skipped, so it can be tested while in the list.
		if (newWidget.cellX >= 0 && newWidget.cellX + newWidget.cellWidth <= this.gridCols) {
			if (newWidget.cellY >= 0 && newWidget.cellY + newWidget.cellHeight <= this.gridRows) {
				Iterator iterator = this.widgets.iterator();
				while (iterator.hasNext()) {
					ControlWidget enumWidget = (ControlWidget)iterator.next();
					if (enumWidget == newWidget) continue;
					else if (newWidget.cellX >= enumWidget.cellX + enumWidget.cellWidth) continue;
					else if (newWidget.cellX + newWidget.cellWidth <= enumWidget.cellX) continue;
					else if (newWidget.cellY >= enumWidget.cellY + enumWidget.cellHeight) continue;
					else if (newWidget.cellY + newWidget.cellHeight <= enumWidget.cellY) continue;
					return true;
				}
				return false;
			} else return true;
		} else return true;
	}

	// find a widget at the current coordinates, or null if none
	protected ControlWidget findWidgetAt(int gx, int gy) {
		// Returns the first widget in list order that covers the cell.
		Iterator iterator = this.widgets.iterator();
		while (iterator.hasNext()) {
			ControlWidget found = (ControlWidget)iterator.next();
			if (found.cellX <= gx && found.cellX + found.cellWidth > gx && found.cellY <= gy && found.cellY + found.cellHeight > gy) {
				return found;
			}
		}
		return null;
	}

	// select the widget at the current coordinates
	protected void selectAt(MotionEvent event) {
		// compute which cell is pressed
		float gx = (event.getX(0) - this.gridBounds.left) / this.cellWidth;
		float gy = (event.getY(0) - this.gridBounds.top) / this.cellHeight;
		if (gx >= 0 && gx < this.gridCols && gy >= 0 && gy < this.gridRows) {
			//not create a new button, find one under the press
			ControlWidget found = this.findWidgetAt((int)gx, (int)gy);
			// ignore if none found, but don't reselect the one that is already selected
			if (found != null) {
				ControlWidget oldSelected = this.selectedWidget;
				// Both the new and the old widget are repainted, so the dashed outline moves.
				if (oldSelected != found)
					this.invalidate(this.widgetBounds(found));
				
				this.selectedWidget = found;
				if (oldSelected != null)
					this.invalidate(this.widgetBounds(oldSelected));
				
				this.updateButtons();
			}
		}
	}
	
	// update the state for the button activity
	private void updateButtons() {
		this.activity.removeButton.setEnabled(this.selectedWidget != null);
		this.activity.configureButton.setEnabled(this.selectedWidget != null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();
		// ignore all pointers except 0 to avoid multi-touches disrupting things
		if (index != 0) return true;
		
		if (this.ready) {
			// The detector sees every event, including those the display box drag consumes below.
			this.gestureDetector.onTouchEvent(event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// A display box drag ends or moves here and skips the cell handling below.
				if (this.dragging) {
					this.dragging = false;
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.dragging) {
					int x = (int)event.getX(0);
					int dx = (int)(x - this.dragStartX);
					if (this.dragRange > 0) {
						ProgramRecord rec = this.activity.program;
						// A move of dx pixels shifts the justification by dx/dragRange, so
						// dragging across the whole slack takes it from 0 to 1. It is clamped to
						// 0..1.
						rec.displayJustification += (float)dx / (float)this.dragRange;
						if (rec.displayJustification < 0f)
							rec.displayJustification = 0f;
						if (rec.displayJustification > 1f)
							rec.displayJustification = 1f;
						
						this.computeDisplayRect();
						this.invalidate();
					}
					
					// Measured from the last move rather than the start, so each step adds only
					// its own distance.
					this.dragStartX = x;
					return true;
				}
				break;
			}
			
			// compute which cell is being referenced
			float gx = (event.getX(0) - this.gridBounds.left) / this.cellWidth;
			float gy = (event.getY(0) - this.gridBounds.top) / this.cellHeight;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Presses outside the grid start nothing.
				if (gx >= 0 && gx < this.gridCols && gy >= 0 && gy < this.gridRows) {
					int cx = (int)gx;
					int cy = (int)gy;
					// see if one exists at this position
					ControlWidget found = this.findWidgetAt(cx, cy);
					if (found == null) {
						// see if the pressed location is within the virtual display box
						// and not a real widget
						float ddx = ((this.displayRect.left + this.displayRect.right) / 2f) - event.getX(0);
						float ddy = ((this.displayRect.top + this.displayRect.bottom) / 2f) - event.getY(0);
						if (ddy < 0f)
							ddy = -ddy;
						if (ddx < 0f)
							ddx = -ddx;
						if (ddx < (this.displayRect.right - this.displayRect.left) / 3f && ddy < (this.displayRect.bottom - this.displayRect.top) / 4f) {
							this.dragging = true;
							this.dragStartX = event.getX(0);
							return true;
						}
						// if not found then start drawing it
						this.newWidget = new ControlWidget();
						this.downX = cx;
						this.downY = cy;
						this.newWidget.widgetId = this.nextWidgetId;
						this.nextWidgetId++;
						this.newWidget.cellX = cx;
						this.newWidget.cellY = cy;
						this.newWidget.cellWidth = 1;
						this.newWidget.cellHeight = 1;
						this.widgets.add(this.newWidget);
						this.invalidate(this.widgetBounds(this.newWidget));
					} else {
						// Pressing a widget records where it was, so an invalid move can be undone
						// on release.
						this.downX = cx;
						this.downY = cy;
						this.pressedWidget = found;
						this.originX = this.pressedWidget.cellX;
						this.originY = this.pressedWidget.cellY;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (this.newWidget != null) {
					// A valid new widget stays in the list and goes to the add dialog. An invalid
					// one is removed.
					if (!this.isPlacementInvalid(this.newWidget)) {
						// get a copy of the new widget, and delete it from the list
						ControlWidget deleted = this.newWidget;
						this.newWidget = null;
						this.activity.showAddWidgetDialog(deleted);
					} else {
						Rect rc = this.widgetBounds(this.newWidget);
						this.widgets.remove(this.newWidget);
						this.newWidget = null;
						this.invalidate(rc);
					}
				}
				if (this.pressedWidget != null) {
					// Only an invalid drop is undone; a valid one keeps its new cells.
					if (this.isPlacementInvalid(this.pressedWidget)) {
						this.invalidate(this.widgetBounds(this.pressedWidget));
						this.pressedWidget.cellX = this.originX;
						this.pressedWidget.cellY = this.originY;
						this.invalidate(this.widgetBounds(this.pressedWidget));
					}
					
				this.pressedWidget = null;
				}						
				break;
			case MotionEvent.ACTION_MOVE:
				int dx;
				int dy;
				if (this.newWidget != null) {
					Rect rc = this.widgetBounds(this.newWidget);
					this.invalidate(rc);
					int cx = (int)gx;
					int cy = (int)gy;
					// The dragged corner is clamped to the grid, so a new widget never grows past
					// it.
					if (cx < 0)
						cx = 0;
					if (cy < 0)
						cy = 0;
					if (cx >= this.gridCols)
						cx = this.gridCols - 1;
					if (cy >= this.gridRows)
						cy = this.gridRows - 1;
					// The widget spans from the pressed cell to the current one, both inclusive,
					// in either direction. Pressed at 5 and now at 2 gives cell 2, width 4.
					if (cx < this.downX) {
						this.newWidget.cellX = cx;
						this.newWidget.cellWidth = this.downX - cx + 1;
					} else {
						this.newWidget.cellX = this.downX;
						this.newWidget.cellWidth = cx - this.downX + 1;
					}
					if (this.newWidget.cellWidth == 0)
						this.newWidget.cellWidth = 1;
					if (cy < this.downY) {
						this.newWidget.cellY = cy;
						this.newWidget.cellHeight = this.downY - cy + 1;
					} else {
						this.newWidget.cellY = this.downY;
						this.newWidget.cellHeight = cy - this.downY + 1;
					}
					if (this.newWidget.cellHeight == 0)
						this.newWidget.cellHeight = 1;
					// The old and new bounds are repainted together, so a shrinking widget leaves
					// no trace.
					Rect rc2 = this.widgetBounds(this.newWidget);
					rc2.union(rc);
					this.invalidate(rc2);
				} else if (this.pressedWidget != null) {
					// Moves by whole cells, and downX and downY follow so each step counts once.
					// The move is not clamped here; the release checks it.
					dx = (int)gx - this.downX;
					dy = (int)gy - this.downY;
					if (dx != 0 || dy != 0) {
						Rect rc2 = this.widgetBounds(this.pressedWidget);
						this.invalidate(rc2);
						this.pressedWidget.cellX += dx;
						this.pressedWidget.cellY += dy;
						this.downX += dx;
						this.downY += dy;
						Rect rc = this.widgetBounds(this.pressedWidget);
						rc.union(rc2);
						this.invalidate(rc);
					}
				}
			}
		}
		return true;
	}

	// remove the selected widget
	public void removeSelected() {
		// Expects a selection. w keeps the widget so its area can be repainted after removal.
		ControlWidget w = this.selectedWidget;
		this.widgets.remove(this.selectedWidget);
		this.invalidate(this.widgetBounds(w));
		this.selectedWidget = null;
		this.updateButtons();
	}
	
	// remove the specified widget
	public void removeWidget(ControlWidget w) {
		this.widgets.remove(w);
		this.invalidate(this.widgetBounds(w));
	}
	
	// replace oldWidget with newWidget
	public void replaceWidget(ControlWidget oldWidget, ControlWidget newWidget) {
		// The new widget goes to the end of the list. Only the old widget's area is repainted.
		this.widgets.remove(oldWidget);
		this.widgets.add(newWidget);
		this.invalidate(this.widgetBounds(oldWidget));
	}
	
	// returns a shallow copy of the list of widgets currently in memory
	public LinkedList getSavableItems() {
		LinkedList result = (LinkedList)this.widgets.clone();
		if (this.newWidget != null)
			result.remove(this.newWidget);		// just in case
		return result;
	}
	
	// invalidates just the area where a widget belongs
	public void invalidateWidget(ControlWidget widget) {
		Rect rc = this.widgetBounds(widget);
		this.invalidate(rc);
	}
}
