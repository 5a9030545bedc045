/*
 * Turns a touch stream into drag deltas for a DragViewOps target and sends them to an
 * OnDragListener, letting the target run past soft limits along a sine curve but never past hard
 * limits. On down it records where the pointer sits inside the target. On each move it computes
 * the next pointer position per axis and reports the difference from the previous one through
 * onDrag. On up or cancel it can send one more delta that puts the target back inside the soft
 * limits, then calls onDragEnd. All positions are raw screen pixels, and onTouchEvent returns
 * false in every case.
 */
package com.syviza.commons.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class Dragger implements Draggable {
	private final static String TAG = "Dragger";
	/**
	 * Scales a factor in [0,1] onto the rising quarter of the sine curve.
	 */
	private final static double HALF_PI = Math.PI / 2;

	private final DragViewOps mTarget;

	private Draggable.OnDragListener mListener;
	/**
	 * Set on down and cleared on up or cancel; only a drag in progress rebounds and gets
	 * onDragEnd.
	 */
	private boolean mDragging;
	/**
	 * Holds the last reported position, which is the computed value rather than the raw event, and
	 * deltas are measured from it.
	 */
	private float mPrevX;
	private float mPrevY;
	/**
	 * Distance from the target's on-screen left/top to the pointer at down, so the target's left
	 * edge is pointerX minus this offset.
	 */
	private float mPointerOffsetX;
	private float mPointerOffsetY;
	private int[] mLocation = new int[2];

	private final boolean mAutoReboundX;
	private final boolean mAutoReboundY;
	/**
	 * The target may pass a soft limit and stops at the hard one; checkBounds needs soft left/top
	 * to be at least the hard values and soft right/bottom at most the hard values.
	 */
	private final float mSoftLimitLeft;
	private final float mSoftLimitRight;
	private final float mSoftLimitTop;
	private final float mSoftLimitBottom;
	private final float mHardLimitLeft;
	private final float mHardLimitRight;
	private final float mHardLimitTop;
	private final float mHardLimitBottom;

	private final int mDisplayWidth;
	private final int mDisplayHeight;
	/**
	 * Width of the band between soft and hard limit on each side; for example, soft left 0 and
	 * hard left -100 give 100.
	 */
	private final float mTotalSoftLimitLeft;
	private final float mTotalSoftLimitRight;
	private final float mTotalSoftLimitTop;
	private final float mTotalSoftLimitBottom;

	public Dragger(Context context, DragViewOps dragView, boolean autoReboundX, boolean autoReboundY, float softLimitLeft,
			float softLimitRight, float softLimitTop, float softLimitBottom, float hardLimitLeft, float hardLimitRight,
			float hardLimitTop, float hardLimitBottom) {
		mTarget = dragView;

		mAutoReboundX = autoReboundX;
		mAutoReboundY = autoReboundY;
		mSoftLimitLeft = softLimitLeft;
		mSoftLimitRight = softLimitRight;
		mSoftLimitTop = softLimitTop;
		mSoftLimitBottom = softLimitBottom;
		mHardLimitLeft = hardLimitLeft;
		mHardLimitRight = hardLimitRight;
		mHardLimitTop = hardLimitTop;
		mHardLimitBottom = hardLimitBottom;

		// checkBounds throws IllegalArgumentException before the totals are computed, so no object
		// is built with a negative band.
		checkBounds();
		mTotalSoftLimitLeft = mSoftLimitLeft - mHardLimitLeft;
		mTotalSoftLimitRight = mHardLimitRight - mSoftLimitRight;
		mTotalSoftLimitTop = mSoftLimitTop - mHardLimitTop;
		mTotalSoftLimitBottom = mHardLimitBottom - mSoftLimitBottom;

		// The display size sets where the right and bottom factors reach 1.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		mDisplayWidth = metrics.widthPixels;
		mDisplayHeight = metrics.heightPixels;
	}

	private void checkBounds() {
		if (mSoftLimitLeft < mHardLimitLeft)
			throw new IllegalArgumentException("soft limit of left must not less than the hard one");
		if (mSoftLimitRight > mHardLimitRight)
			throw new IllegalArgumentException("soft limit of right must not greater than the hard one");
		if (mSoftLimitTop < mHardLimitTop)
			throw new IllegalArgumentException("soft limit of top must not less than the hard one");
		if (mSoftLimitBottom > mHardLimitBottom)
			throw new IllegalArgumentException("soft limit of bottom must not greater than the hard one");
	}

	private float computeNextX(float eventX) {
		// With no movement on this axis the same value is returned, giving a delta of 0.
		if (eventX == mPrevX) return eventX;

		int width = mTarget.getWidth();
		float left = eventX - mPointerOffsetX;
		float right = left + width;
		// 超出软极限了么？
		if (!exceedLimitX(left, right, eventX - mPrevX)) {
			return eventX;
		}

		float next = 0;
		// The factor reaches 1 when the pointer is at screen x 0. Example: soft left 0, hard left
		// -100, offset 20, pointer at 10 gives left -10, factor 10/20 = 0.5, sin(π/4)·100 ≈ 70.7,
		// edge ≈ -70.7, next ≈ -50.7.
		if (eventX - mPointerOffsetX <= mSoftLimitLeft) {
			double factor = (double) (mSoftLimitLeft - left) / (mSoftLimitLeft + mPointerOffsetX);
			double x = Math.sin(Math.min(factor, 1) * HALF_PI) * mTotalSoftLimitLeft;
			float edge = (float) (mSoftLimitLeft - x);
			next = edge + mPointerOffsetX;
			// Pins the edge at the hard limit at most.
			if (edge <= mHardLimitLeft) next = mHardLimitLeft + mPointerOffsetX;
		} else {
			float bound = mSoftLimitRight;
			// The factor reaches 1 exactly when the pointer reaches eventX = mDisplayWidth, so the
			// whole right band is used by the screen edge.
			double factor = (right - bound) / (mDisplayWidth - bound + width - mPointerOffsetX);
			double x = Math.sin(Math.min(factor, 1) * HALF_PI) * mTotalSoftLimitRight;
			float edge = (float) (mSoftLimitRight + x);
			next = edge - width + mPointerOffsetX;
			if (edge >= mHardLimitRight) next = mHardLimitRight - width + mPointerOffsetX;
		}

		return next;
	}

	/**
	 * Mirrors computeNextX on the vertical axis, with top/bottom limits and the display height.
	 */
	private float computeNextY(float eventY) {
		if (eventY == mPrevY) return eventY;

		int height = mTarget.getHeight();
		float top = eventY - mPointerOffsetY;
		float bottom = top + height;
		// 超出软极限了么？
		if (!exceedLimitY(top, bottom, eventY - mPrevY)) {
			return eventY;
		}

		float next = 0;
		if (eventY - mPointerOffsetY <= mSoftLimitTop) {
			double factor = (double) (mSoftLimitTop - top) / (mSoftLimitTop + mPointerOffsetY);
			double y = Math.sin(Math.min(factor, 1) * HALF_PI) * mTotalSoftLimitTop;
			float edge = (float) (mSoftLimitTop - y);
			next = edge + mPointerOffsetY;
			if (edge <= mHardLimitTop) next = mHardLimitTop + mPointerOffsetY;
		} else {
			float bound = mSoftLimitBottom;
			// The factor reaches 1 when the pointer reaches eventY = mDisplayHeight.
			double factor = (bottom - bound) / (mDisplayHeight - bound + height - mPointerOffsetY);
			double y = Math.sin(Math.min(factor, 1) * HALF_PI) * mTotalSoftLimitBottom;
			float edge = (float) (mSoftLimitBottom + y);
			next = edge - height + mPointerOffsetY;
			if (edge >= mHardLimitBottom) next = mHardLimitBottom - height + mPointerOffsetY;
		}

		return next;
	}

	/**
	 * && binds tighter than ||, so each equality case is paired only with its own outward
	 * direction test.
	 */
	private boolean exceedLimitX(float left, float right, float deltaX) {
		// 正好处于边界时，只有向外移动才算超出
		boolean originScaleBigger = left < mSoftLimitLeft || left == mSoftLimitLeft && deltaX < 0
				|| right > mSoftLimitRight || right == mSoftLimitRight && deltaX > 0;
		
		return originScaleBigger;
	}

	private boolean exceedLimitY(float top, float bottom, float deltaY) {
		//同exceedLimitX中解释
		boolean originScaleBigger = top < mSoftLimitTop || top == mSoftLimitTop && deltaY < 0 || bottom > mSoftLimitBottom
			|| bottom == mSoftLimitBottom && deltaY > 0;
		
		return originScaleBigger;
	}

	/**
	 * The rebound delta is sent before onDragEnd; an up or cancel with no drag in progress does
	 * nothing.
	 */
	private boolean onActionDone(MotionEvent event) {
		if (mDragging) {
			rebound();
			mListener.onDragEnd();
			mDragging = false;
		}

		return false;
	}

	/**
	 * The pointer offset is taken against the target's on-screen top-left, so edges can later be
	 * rebuilt from pointer positions alone.
	 */
	private boolean onActionDown(MotionEvent event) {
		mDragging = true;
		mPrevX = event.getRawX();
		mPrevY = event.getRawY();
		mTarget.getLocationOnScreen(mLocation);

		mPointerOffsetX = mPrevX - mLocation[0];
		mPointerOffsetY = mPrevY - mLocation[1];

		mListener.onDragBegin();

		return false;
	}

	private boolean onActionMove(MotionEvent event) {
		float eventX = event.getRawX();
		float eventY = event.getRawY();
		onMove(eventX, eventY);

		return false;
	}

	/**
	 * Example: mPrevX 100 and a computed next of 90 give onDrag(-10, …). mPrevX then becomes 90,
	 * so the next delta starts from where the target was actually moved.
	 */
	private void onMove(float eventX, float eventY) {
		float nextX = computeNextX(eventX);
		float nextY = computeNextY(eventY);
		float deltaX = nextX - mPrevX;
		float deltaY = nextY - mPrevY;
		mPrevX = nextX;
		mPrevY = nextY;
		mListener.onDrag(deltaX, deltaY);
	}

	/**
	 * Sends the delta that puts the outer edge back on the soft limit, checking left before right
	 * and top before bottom. An axis without auto rebound contributes 0, and the call is made even
	 * when both deltas are 0.
	 */
	private void rebound() {
		float deltaX = 0;
		float deltaY = 0;

		if (mAutoReboundX) {
			float width = mTarget.getWidth();
			float left = mPrevX - mPointerOffsetX;
			float right = left + width;
			if (left < mSoftLimitLeft) {
				deltaX = mSoftLimitLeft - left;
			} else if (right > mSoftLimitRight) {
				deltaX = mSoftLimitRight - right;
			}
		}

		if (mAutoReboundY) {
			float height = mTarget.getHeight();
			float top = mPrevY - mPointerOffsetY;
			float bottom = top + height;
			if (top < mSoftLimitTop) {
				deltaY = mSoftLimitTop - top;
			} else if (bottom > mSoftLimitBottom) {
				deltaY = mSoftLimitBottom - bottom;
			}
		}

		mListener.onDrag(deltaX, deltaY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener every event is ignored and mDragging stays false.
		if (mListener == null) return false;

		// Extra-pointer down/up events and other actions fall through to the final return and are
		// ignored.
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			return onActionDone(event);
		case MotionEvent.ACTION_DOWN:
			return onActionDown(event);
		case MotionEvent.ACTION_MOVE:
			return onActionMove(event);
		}

		return false;
	}

	@Override
	public void setOnDragListener(OnDragListener listener) {
		mListener = listener;
	}
}
