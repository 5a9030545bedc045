/*
 * Turns Android touch events into pencil strokes drawn on a host DrawingSurface, one stroke per
 * pointer id. onTouchEvent sends DOWN, POINTER_DOWN, MOVE, POINTER_UP and UP or CANCEL to
 * handlers. These clamp coordinates to clipBounds, start a stroke in the strokes slot matching the
 * pointer id, extend it point by point and finish it. Started strokes collect in pendingItems
 * under the shared static LOCK, and only the final UP or CANCEL flushes them into the host with
 * one InsertAction for the batch. Subclasses can override usesVelocity, usesHistory and isErasing
 * to change end-point extrapolation, history sampling and repeat skipping.
 */
package com.syviza.libeasinote.brush;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.ArrayList;

import com.syviza.libeasinote.action.InsertAction;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.element.InkStroke;
import com.syviza.libeasinote.element.PencilStroke;
import com.synevel.logger.Logger;

public class BaseBrushState implements GestureHandler {
	/**
	 * Static, so one lock is shared by every instance; it guards pendingItems in startStroke,
	 * release and flushPending.
	 */
	protected static final Object LOCK = new Object();
	protected DrawingSurface host;
	protected boolean drawing;
	protected int pointerId;
	/**
	 * Indexed by pointer id, not pointer index; its 10 slots match the pointer-count limit applied
	 * in onTouchMove and onPointerDown.
	 */
	protected InkStroke[] strokes;
	protected ToolController.ToolType toolType;
	protected int brushColor;
	protected float brushWidth;
	protected float pressure;
	protected float lastX;
	protected float lastY;
	protected float velocityX;
	protected float velocityY;
	/**
	 * Strokes started since the last flush; they stay here until the final UP or CANCEL commits
	 * them or release drops them.
	 */
	protected ArrayList<InkElement> pendingItems;

	/**
	 * Obtained once for the lifetime of this object and cleared at each DOWN and POINTER_DOWN.
	 */
	protected final VelocityTracker velocityTracker = VelocityTracker.obtain();

	// the latest point from history
		private int lastSampledPointerId;
		/**
		 * One previous sample is kept for all pointers together, so a repeat is only skipped when
		 * it directly follows the same pointer's last drawn sample.
		 */
		private float lastSampledX;
		private float lastSampledY;
		private long lastSampledTime;
		private float historyThreshold;

	public BaseBrushState(DrawingSurface drawingSurface) {
		toolType = ToolController.ToolType.PENCIL;
		brushColor = 0xffffffff;
		drawing = false;
		brushWidth = 2.0f;
		historyThreshold = 3.0f;
		host = drawingSurface;
		strokes = new InkStroke[10];
		pendingItems = new ArrayList<InkElement>();
	}

	@Override
	public void switchTo(GestureHandler gestureHandler, boolean postEvent) {
	}

	/**
	 * Removes strokes that were started but not yet committed from the host page and forgets them;
	 * strokes already flushed are not in the list any more.
	 */
	public void release() {
		synchronized (LOCK) {
			host.getPage().removeItems(pendingItems);
			pendingItems.clear();
		}
	}

	@Override
	public void setNext(GestureHandler next) {

	}

	/**
	 * Appends the point to the pointer's stroke, repaints the whole stroke path onto the host
	 * canvas and returns the area addPoint reports as changed.
	 */
	protected Rect drawPoint(int index, float x, float y, float pressure) {
		Rect updateRect = strokes[index].addPoint(x, y, pressure);
		strokes[index].drawPath(host.getDrawingCanvas());
		return updateRect;
	}

	/**
	 * Uses extendTo for the last point, repaints, then marks the stroke finished so later events
	 * for that pointer id skip it through isFinished.
	 */
	protected Rect endPoint(int index, float x, float y, float pressure) {
		Rect updateRect = strokes[index].extendTo(x, y, pressure);
		strokes[index].drawPath(host.getDrawingCanvas());
		strokes[index].finish();
		return updateRect;
	}

	protected Rect clipBounds;
    /**
     * Limits x to 0..clipBounds.width(), measured from 0 rather than from clipBounds.left; with no
     * bounds set x passes through. Example: width 800 turns -5 into 0 and 900 into 800.
     */
    private float clampX(float x) {
        if (clipBounds == null) {
            return x;
        }

        if (x < 0) {
            x = 0;
        } else if (x > clipBounds.width()) {
            x = clipBounds.width();
        }

        return x;
    }
    
    /**
     * Same as clampX on the vertical axis, limiting y to 0..clipBounds.height().
     */
    private float clampY(float y) {
        if (clipBounds == null) {
            return y;
        }

        if (y < 0) {
            y = 0;
        } else if (y > clipBounds.height()) {
            y = clipBounds.height();
        }

        return y;
    }
    
	protected void onTouchDown(MotionEvent motionEvent) {
		if (usesVelocity()) {
			// Clearing drops samples from the previous gesture so the end velocity reflects only
			// this one.
			velocityTracker.clear();
			velocityTracker.addMovement(motionEvent);
		}

		velocityX = 0;
		velocityY = 0;

		// getActionIndex picks the pointer that went down; its id, not the index, names the stroke
		// slot, so later events still find the stroke after indices shift.
		int index = motionEvent.getActionIndex();

		lastX = clampX(motionEvent.getX(index));
		lastY = clampY(motionEvent.getY(index));
		pressure = motionEvent.getPressure(index);
		pointerId = motionEvent.getPointerId(index);

		startStroke(pointerId, lastX, lastY, pressure);
	}

	/**
	 * index here is the pointer id passed by the touch handlers.
	 */
	protected void startStroke(int index, float x, float y, float pressure) {
		Logger.verbose("BrushLog", "init brush pointerId : " + index + ", tool type : "
				+ toolType, new Object[]{});
		createStroke(index);

		// The pencil gets pressure mode and the host canvas before startStroke, so the first point
		// already uses them.
		if (usesVelocity() && strokes[index] instanceof PencilStroke) {
			((PencilStroke) strokes[index]).setPressurePencil();
			((PencilStroke) strokes[index]).setCanvas(host.getDrawingCanvas());
		}

		strokes[index].startStroke(x, y, pressure);

		synchronized (LOCK) {
			pendingItems.add(strokes[index]);
		}
	}

	public float getBrushWidth() {
		return brushWidth;
	}

	/**
	 * The default label falls into PENCIL, so every tool type gets a PencilStroke with the current
	 * color and width.
	 */
	protected void createStroke(int index) {
		switch (toolType) {
		default:
		case PENCIL:
			strokes[index] = new PencilStroke(brushColor, brushWidth);
			break;
		}
	}

	protected void onTouchUp(MotionEvent motionEvent) {
		int actionIndex = motionEvent.getActionIndex();
		this.lastX = clampX(motionEvent.getX(actionIndex));
		this.lastY = clampY(motionEvent.getY(actionIndex));
		
		this.pressure = motionEvent.getPressure(actionIndex);
		int pointerId = motionEvent.getPointerId(actionIndex);
		// Ignores an UP for a pointer with no stroke, or whose stroke already ended at POINTER_UP.
		if (strokes[pointerId] == null || strokes[pointerId].isFinished()) {
			return;
		}
		Logger.info("touch up:" + strokes[pointerId].getUid());
		if (usesVelocity()) {
			velocityTracker.addMovement(motionEvent);
			// Units of 1 give pixels per millisecond; times 16 is the distance covered in about 16
			// ms, added to push the end point along the motion. Example: 0.5 px/ms in x moves the
			// end 8 px right.
			velocityTracker.computeCurrentVelocity(1);
			float velocityX = velocityTracker.getXVelocity();
			float velocityY = velocityTracker.getYVelocity();
			this.velocityX = velocityX * 16;
			this.velocityY = velocityY * 16;
			this.lastX += this.velocityX;
			this.lastY += this.velocityY;
		}
		
		endPoint(pointerId, this.lastX, this.lastY, this.pressure);
		// Commits every pending stroke, including those of pointers lifted earlier with
		// POINTER_UP.
		flushPending();
	}

	protected void flushPending() {
		Rect updateRect = new Rect();
		synchronized (LOCK) {
			if (pendingItems.isEmpty()) {
				host.redrawRegion(null, true);
				return;
			}

			for (InkElement element : pendingItems) {
				updateRect.union(element.getBounds());
			}

			// Each pending element is handed to the host, then one InsertAction is recorded for
			// the whole batch.
			for (InkElement element : pendingItems) {
				host.addElement(element);
			}

			host.addAction(new InsertAction(host.getPage(), pendingItems));
			// Cleared inside the lock, so a release running at the same time cannot remove strokes
			// that were just committed.
			pendingItems.clear();
		}
	}

	/**
	 * Defaults to true; an override returning false skips the tracker reset at DOWN and the
	 * end-point extrapolation.
	 */
	public boolean usesVelocity() {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking strips the pointer index bits so secondary-pointer actions match the
		// POINTER_DOWN and POINTER_UP cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			drawing = true;
			onTouchDown(event);
			break;

		case MotionEvent.ACTION_MOVE:
			// MOVE and pointer events do nothing while drawing is false, for example after more
			// than 10 pointers stopped drawing, until the next DOWN.
			if (drawing == true) {
				onTouchMove(event);
			}
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (drawing == true) {
				onPointerDown(event);
			}
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			if (drawing != true) {
				return true;
			}
			onPointerUp(event);
			return true;
		// CANCEL ends the stroke the same way as UP, so an interrupted gesture still commits what
		// was drawn.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (drawing == true) {
				onTouchUp(event);
			}
			drawing = false;
			break;
		}
		// Returning true keeps the rest of the gesture coming to this handler.
		return true;
	}

	protected void onTouchMove(MotionEvent motionEvent) {
		int count = motionEvent.getPointerCount();
		// More than 10 pointers stops drawing until the next DOWN; strokes already started stay
		// pending.
		if (count > 10) {
			drawing = false;
			return;
		}
		for (int i = 0; i < count; i++) {
			lastX = clampX(motionEvent.getX(i));
			lastY = clampY(motionEvent.getY(i));
			pressure = motionEvent.getPressure(i);

			int pointerId = motionEvent.getPointerId(i);
			if (strokes[pointerId] == null || strokes[pointerId].isFinished()) {
				continue;
			}
			velocityTracker.addMovement(motionEvent);
			// Repeated points are skipped only while erasing.
			if(isErasing()) {
				strokes[pointerId].setSkipRepeats(true);
			} else {
				strokes[pointerId].setSkipRepeats(false);
			}

			if (usesHistory()) {
				try {
					int historySize = motionEvent.getHistorySize();
					// Historical samples are replayed oldest first before the current one, so
					// motion between events is not reduced to one straight jump.
					for (int h = 0; h < historySize; h++) {
						addSampledPoint(pointerId, clampX(motionEvent
								.getHistoricalX(i, h)), clampY(motionEvent
								.getHistoricalY(i, h)), motionEvent
								.getHistoricalPressure(i, h), motionEvent.getHistoricalEventTime(h));
					}
				} catch (IllegalArgumentException e) {
					// On a bad index the remaining history is skipped, but the current sample
					// below is still drawn.
					Log.e("BaseBrushState", "getHistoricalPoints error");
				}
				addSampledPoint(pointerId, lastX, lastY, pressure,
						motionEvent.getEventTime());
			} else {
				drawPoint(pointerId, lastX, lastY, pressure);
			}

		}
	}

    /**
     * Defaults keep erasing and history sampling off; subclasses may override them.
     */
    protected boolean isErasing() {
		return false;
	}

	protected boolean usesHistory() {
        return false;
    }

    /**
     * Draws a sampled point, skipping one identical to the previous sample
     * of the same pointer within 200 ms.
     */
    private void addSampledPoint(int pointerId, float x, float y, float pressure, long eventTime)
    {
        // skip a repeat of the previous sample
        if (pointerId == lastSampledPointerId && x == lastSampledX
            && y == lastSampledY && (eventTime - lastSampledTime) < 200)
        {
            // Example: a sample at the same x and y 150 ms after the last one from the same
            // pointer is dropped; at 250 ms it is drawn.
            return;
        }

        drawPoint(pointerId, x, y, pressure);

        // Stored only after drawing, so the 200 ms window is measured from the last drawn sample,
        // not the last skipped one.
        lastSampledX = x;
        lastSampledY = y;
        lastSampledPointerId = pointerId;
        lastSampledTime = eventTime;
    }

	protected void onPointerDown(MotionEvent motionEvent) {
		if (usesVelocity()) {
			velocityTracker.clear();
			velocityTracker.addMovement(motionEvent);
		}

		// Checked after the tracker reset; more than 10 pointers stops drawing for the rest of the
		// gesture.
		if (motionEvent.getPointerCount() > 10) {
			drawing = false;
			return;
		}

		// Starts a separate stroke for the new pointer; the lastX, lastY and pressure fields keep
		// their earlier values.
		int index = motionEvent.getActionIndex();

		float newX = clampX(motionEvent.getX(index));
		float newY = clampY(motionEvent.getY(index));

		float pressure = motionEvent.getPressure(index);
		int pointerId = motionEvent.getPointerId(index);

		startStroke(pointerId, newX, newY, pressure);
	}

	protected void onPointerUp(MotionEvent motionEvent) {
		int index = motionEvent.getActionIndex();

		float newX = clampX(motionEvent.getX(index));
		float newY = clampY(motionEvent.getY(index));

		float pressure = motionEvent.getPressure(index);
		int pointerId = motionEvent.getPointerId(index);
		if (strokes[pointerId] == null || strokes[pointerId].isFinished()) {
			return;
		}

		if (usesVelocity()) {
			velocityTracker.addMovement(motionEvent);
			velocityTracker.computeCurrentVelocity(1);
			float velocityX = velocityTracker.getXVelocity();
			float velocityY = velocityTracker.getYVelocity();
			this.velocityX = velocityX * 16;
			this.velocityY = velocityY * 16;
			newX += this.velocityX;
			newY += this.velocityY;
		}

		// Unlike onTouchUp nothing is flushed here: the stroke stays pending and only its area is
		// marked dirty on the host.
		Rect rect = endPoint(pointerId, newX, newY, pressure);
		host.addDirtyRect(rect);
	}

	public void setBrushWidth(float width) {
		brushWidth = width;
	}

	public void setBrushColor(int color) {
		brushColor = color;
	}

	public int getBrushColor() {
		return brushColor;
	}

	/**
	 * Keeps the given Rect object; clampX and clampY read it at every event, so later changes to
	 * it take effect.
	 */
	public void setClipBounds(Rect mClipRect) {
		clipBounds = mClipRect;
	}

	public void onEnd() {
	}
}
