/*
 * Touchable square color palette: a bitmap is scaled into a square inside the view, and a circle
 * tracker shows the last picked color. Each touch clamps the tracker into the palette inset by
 * COLOR_PADDING, samples the bitmap pixel under it and reports the color to an optional listener.
 * onSizeChanged must run before drawing or touching, because it builds mDrawingRect and
 * mColorRect, which the other methods read. Tracker position and color are stored in
 * PreferenceManager under color_x, color_y and color_value when the finger lifts, and are read
 * back on each size change.
 */
package com.syviza.commons.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syviza.commons.ui.R;

public class PenColorPanelView extends View {
	private Bitmap mColorBitmap;

	/**
	 * Inset from every view edge, set once in init. With a radius of 10 it is 15 px, which leaves
	 * room for the tracker circle when it sits on the palette edge.
	 */
	private float mDrawingOffset;

	// The drawing rect (excluding padding)
	private Rect mDrawingRect;
	// The color rect (position info representing color selection)
	private Rect mColorRect;
	// The tracker coordinate of the color panel
	private Point mTrackerPoint;
	// The colour to display when the tracker in the lowest position
	private int mTrackerPointMinXYColor;
	// The last color clicked
	private int mLastSelectedColor;

	// Tracker paint
	private Paint mTrackerPaint;
	// Measurements used when drawing
	private float PALETTE_CIRCLE_TRACKER_RADIUS = 10;
	/**
	 * The width in pixels of the border surrounding all color palettes.
	 */
	private static final int BORDER_WIDTH_PX = 1;
	/**
	 * Inset of the touchable area inside mColorRect, and also the smallest offset handed to
	 * getColor.
	 */
	private static final int COLOR_PADDING = 4;

	/**
	 * Optional; it is checked for null before each notification.
	 */
	private OnPanelColorChangedListener mOnPanelColorChangedListener;

	public static interface OnPanelColorChangedListener {
		public void onPanelColorChanged(int color);
	}

	public PenColorPanelView(Context context) {
		super(context);
		init(context);
	}

	public PenColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PenColorPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Takes the larger of the tracker radius and the border width, then adds half of it again:
	 * max(10, 1) * 1.5 = 15.
	 */
	private float calculateRequiredOffset() {
		float offset = Math.max(PALETTE_CIRCLE_TRACKER_RADIUS, BORDER_WIDTH_PX);
		return offset * 1.5f;
	}

	private void drawTracker(Canvas canvas) {

		// Draw the palette
		canvas.drawBitmap(mColorBitmap, new Rect(0, 0, mColorBitmap.getWidth(),
				mColorBitmap.getHeight()), mColorRect, null);

		// Draw the selection circle
		mTrackerPaint.setColor(mLastSelectedColor);
		mTrackerPaint.setStyle(Style.FILL);
		canvas.drawCircle(mTrackerPoint.x, mTrackerPoint.y,
				PALETTE_CIRCLE_TRACKER_RADIUS - 1f, mTrackerPaint);

		// The white ring is drawn after the fill so it stays on top, and its radius is one pixel
		// larger than the fill's.
		mTrackerPaint.setColor(Color.WHITE);
		mTrackerPaint.setStyle(Style.STROKE);
		canvas.drawCircle(mTrackerPoint.x, mTrackerPoint.y,
				PALETTE_CIRCLE_TRACKER_RADIUS, mTrackerPaint);
	}

	/**
	 * Called from every constructor; the bitmap and paint built here are reused on every draw.
	 */
	private void init(Context c) {

		mColorBitmap = BitmapFactory.decodeResource(c.getResources(),
				R.drawable.pen_color_panel);

		mDrawingOffset = calculateRequiredOffset();

		// Initialize the palette
		mTrackerPaint = new Paint();
		mTrackerPaint.setStyle(Style.FILL);
		mTrackerPaint.setStrokeWidth(2);
		mTrackerPaint.setAntiAlias(true);

		// Initialize the palette tracker
		mTrackerPoint = new Point();
		mTrackerPointMinXYColor = getContext().getResources().getColor(
				R.color.pen_color_palette_default);
		// Until a color is picked or restored, the tracker shows the default palette color.
		mLastSelectedColor = mTrackerPointMinXYColor;

		// View can get focus in touch mode
		setFocusable(true);
		setFocusableInTouchMode(true);

	}

	/**
	 * Clamps the touch into the palette inset by COLOR_PADDING, stores the clamped view point as
	 * the tracker, and passes getColor an offset measured from the inset rect. Example: mColorRect
	 * (16,16,216,216) gives the palette (20,20,212,212), so a touch at (300,50) puts the tracker
	 * at (212,50) with offsets x = 192, y = 30.
	 */
	private void moveTrackerPoint(int xPos, int yPos) {
		int x = 0;
		int y = 0;
		Rect paletteRect = new Rect(mColorRect.left + COLOR_PADDING,
				mColorRect.top + COLOR_PADDING, mColorRect.right
						- COLOR_PADDING, mColorRect.bottom - COLOR_PADDING);
		if (xPos < paletteRect.left) {
			x = COLOR_PADDING;
			xPos = paletteRect.left;
		} else if (xPos > paletteRect.right) {
			xPos = paletteRect.right;
			x = paletteRect.width();
		} else {
			x = xPos - paletteRect.left;
			// Small offsets are raised to COLOR_PADDING, the same value used when the touch falls
			// left of or above the palette.
			if (x < COLOR_PADDING) {
				x = COLOR_PADDING;
			}
		}

		if (yPos < paletteRect.top) {
			y = COLOR_PADDING;
			yPos = paletteRect.top;
		} else if (yPos > paletteRect.bottom) {
			y = paletteRect.height();
			yPos = paletteRect.bottom;
		} else {
			y = yPos - paletteRect.top;
			if (y < COLOR_PADDING) {
				y = COLOR_PADDING;
			}
		}

		mTrackerPoint.x = xPos;
		mTrackerPoint.y = yPos;

		getColor(x, y);
	}

	// Square area, inset by one pixel, into which the palette bitmap is drawn
	private void setUpColorRect() {
		// The square's side comes from the smaller of width and height, so any extra length stays empty.
		float smallValue = Math.min(mDrawingRect.width(), mDrawingRect.height()) - 2;
		// The one-pixel inset on each side accounts for the 2 subtracted from the side length.
		int left = mDrawingRect.left + 1;
		int top = mDrawingRect.top + 1;
		mColorRect = new Rect(left, top, (int) (left + smallValue), (int) (top
				+ smallValue));
	}

	// Pick the bitmap pixel matching the given offset inside the color rect
	public void getColor(int x, int y) {
		int bitmapWidth = mColorBitmap.getWidth();
		int bitmapHeight = mColorBitmap.getHeight();
		// Scales the offset from color-rect pixels to bitmap pixels: a 100-px bitmap in a 200-px
		// rect maps x = 192 to 96.
		int realX = (int) (bitmapWidth * 1f / mColorRect.width() * x);
		int realY = (int) (bitmapHeight * 1f / mColorRect.height() * y);

		// Keeps getPixel in range when the offset reaches the rect size; x = 200 in the example
		// above would give 100 in a 100-px bitmap.
		realX = Math.min(realX, bitmapWidth - 1);
		realY = Math.min(realY, bitmapHeight - 1);

		int color = mColorBitmap.getPixel(realX, realY);

		// A transparent pixel keeps the previous color, but the listener is still called with that
		// previous color.
		if (color != Color.TRANSPARENT) {
			mLastSelectedColor = color;
		}

		if (mOnPanelColorChangedListener != null) {
			mOnPanelColorChangedListener.onPanelColorChanged(mLastSelectedColor);
		}
	}

	public int getPaletteColor() {
		return mLastSelectedColor;
	}

	/**
	 * Coordinates are in view pixels, the same values saved under color_x and color_y.
	 */
	public int getPaletteColorX() {
		return (int) mTrackerPoint.x;
	}

	public int getPaletteColorY() {
		return (int) mTrackerPoint.y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A view smaller than twice the drawing offset gives an empty or inverted rect. For
		// example, w = 20 with offset 15 gives left 15 and right 5, so nothing is drawn.
		if (mDrawingRect.width() <= 0 || mDrawingRect.height() <= 0) {
			return;
		}
		drawTracker(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilt on every resize because it depends on w and h. The tracker is then reset to the
		// palette's top-left corner, and restoreState may move it to the saved point.
		mDrawingRect = new Rect();
		mDrawingRect.left = (int) (mDrawingOffset);
		mDrawingRect.right = (int) (w - mDrawingOffset);
		mDrawingRect.top = (int) (mDrawingOffset);
		mDrawingRect.bottom = (int) (h - mDrawingOffset);

		setUpColorRect();

		// Update the start position of the tracker for the colour palette
		mTrackerPoint.x = mColorRect.left;
		mTrackerPoint.y = mColorRect.top;

		restoreState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN, MOVE and UP each move the tracker and notify the listener, but only UP saves the
		// state; every event, whatever its action, triggers a redraw and is consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveTrackerPoint((int) event.getX(), (int) event.getY());
			break;

		case MotionEvent.ACTION_UP:
			moveTrackerPoint((int) event.getX(), (int) event.getY());
			saveStates();
			break;
		case MotionEvent.ACTION_MOVE:
			moveTrackerPoint((int) event.getX(), (int) event.getY());
			break;
		}

		invalidate();
		return true;
	}

	/**
	 * Does nothing before the first size change. A saved point left of or above mColorRect is
	 * replaced by the top-left corner and the default color, since only the left and top edges are
	 * checked. The listener is notified in both cases.
	 */
	public void restoreState() {
		if (mColorRect == null)
			return;
		// Missing keys default to the rect's own corner, which passes the check, so the color then
		// falls back to the stored default.
		int x = PreferenceManager.getInstance().getInt("color_x",
				mColorRect.left);
		int y = PreferenceManager.getInstance().getInt("color_y", mColorRect.top);
		if (x >= mColorRect.left && y >= mColorRect.top) {
			mTrackerPoint.x = x;
			mTrackerPoint.y = y;
			mLastSelectedColor = PreferenceManager.getInstance().getInt("color_value",
					mTrackerPointMinXYColor);
		} else {
			mTrackerPoint.x = mColorRect.left;
			mTrackerPoint.y = mColorRect.top;
			mLastSelectedColor = mTrackerPointMinXYColor;
		}
		if (mOnPanelColorChangedListener != null) {
			mOnPanelColorChangedListener.onPanelColorChanged(mLastSelectedColor);
		}
	}

	/**
	 * Saves the current tracker point and color under the keys restoreState reads.
	 */
	public void saveStates() {
		saveStates((int) mTrackerPoint.x, (int) mTrackerPoint.y,
				mLastSelectedColor);

	}

	public void setOnPanelColorChangedListener(
			OnPanelColorChangedListener onPanelColorChangedListener) {
		mOnPanelColorChangedListener = onPanelColorChangedListener;
	}

	public void saveStates(int x, int y, int color) {
		PreferenceManager.getInstance().putInt("color_x", x);
		PreferenceManager.getInstance().putInt("color_y", y);
		PreferenceManager.getInstance().putInt("color_value", color);
	}
}
