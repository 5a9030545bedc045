/*
 * Whiteboard surface that adds a touch gate on top of the library base view. configure installs a
 * touch handler from TouchHandlerFactory as stateHolder, records the lock and overlay flags, and
 * then sets up the surface. onTouchEvent reads those flags with writeEnabled and touchDown, so a
 * locked or overlaid page ignores new touches unless writing is enabled. Brush width and scale
 * listener setters forward to whatever stateHolder is current.
 */
package com.synevel.remoteboard.note.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syviza.libeasinote.gesture.ScaleListener;
import com.syviza.libeasinote.model.Page;
import com.syviza.libeasinote.util.MessageQueue;
import com.syviza.libeasinote.whiteboard.views.BaseWhiteboardView;
import com.synevel.remoteboard.eraser.TouchHandler;
import com.synevel.remoteboard.eraser.TouchHandlerFactory;

public class WhiteboardSurfaceView extends BaseWhiteboardView {

	private boolean pageLocked = false;

	private boolean writeEnabled = false;

	private boolean mediaOverlay = false;

	private boolean touchDown = false;

	public WhiteboardSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WhiteboardSurfaceView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		this.context = context;
		// Sets only the context and a fresh dirty-rectangle queue.
		dirtyRects = new MessageQueue<>();
	}

	public float getCurrentPageRatio(){
		// Falls back to a ratio of 1 while no page is loaded.
		return currentPage != null ? currentPage.getZoom() : 1;
	}

	@Override
	public void onCurrentPageRefreshed(Page newPage) {
		super.onCurrentPageRefreshed(newPage);
		if (callback != null) {
			callback.onPageChanged(newPage);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// When locked or overlaid, touches are ignored unless writing is enabled or a gesture is already in progress
		if (mediaOverlay || pageLocked) {
			if (!writeEnabled) {
				if (!touchDown) {
					return false;
				}
			}
		}
		// getAction includes pointer bits, so only the first finger down sets touchDown and only
		// the final up or cancel clears it. A gesture already under way when locking happens
		// therefore still reaches the handler.
		if (action == MotionEvent.ACTION_DOWN) {
			touchDown = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchDown = false;
		}
		super.onTouchEvent(event);
		// Returning true for every event that passes the gate keeps the rest of the gesture coming
		// to this view.
		return true;
	}

	public void setCurrentBrushThickness(float width) {
		stateHolder.setPenWidth(width);
	}

	public void setOnPageScaleListener(ScaleListener scaleListener) {
		this.pageLayerListener = scaleListener;
		stateHolder.setScaleListener(this.pageLayerListener);
	}

	public void setWriteEnable(boolean writeEnable) {
		this.writeEnabled = writeEnable;
	}

	public void configure(boolean eraserEnabled, boolean pageLocked,
	                      boolean mediaOverlay) {
		// The handler is rebuilt from the eraser and overlay flags, and the lock flag is passed to
		// setMultiTouch. The cast requires the factory to return a TouchHandler.
		stateHolder = TouchHandlerFactory.createTouchHandler(eraserEnabled, boardContent, this, mediaOverlay);
		((TouchHandler) stateHolder).setMultiTouch(pageLocked);

		this.pageLocked = pageLocked;
		this.mediaOverlay = mediaOverlay;
		// Runs after the new handler is installed so the surface is set up with it in place.
		setupSurface();
		if (mediaOverlay) {
			setZOrderMediaOverlay(true);
		}

	}

	public WhiteboardSurfaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void moveEraserTo(float x, float y) {
		// Forwards the eraser position to the host callback when one is set; otherwise it does
		// nothing.
		if (callback != null) {
			callback.moveEraserTo(x, y);
		}
	}

}
