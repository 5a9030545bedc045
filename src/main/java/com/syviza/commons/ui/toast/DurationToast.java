/*
 * Shows a view for a set number of milliseconds by adding it as a toast-type window straight
 * through WindowManager, at a chosen gravity, offset and margin. The setters only store values.
 * show() posts a ShowRunnable to the Handler and, when the duration is positive, posts a
 * HideRunnable delayed by that duration; those call handleShow and handleHide on the Looper of the
 * thread that built the object. setView only stages mNextView, and handleShow swaps it in as
 * mView, removing the previous view first. hide() posts the same hide runnable for immediate
 * removal.
 */
package com.syviza.commons.ui.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 可设置时长及位置偏移的Toast，直接通过WindowManager添加、移除View；
 * 显示与隐藏时播放的动画采用系统默认的资源。
 */
public class DurationToast {

	/**
	 * Both durations are milliseconds, passed as-is to postDelayed in show().
	 */
	public final static int LENGTH_LONG = 3500;

	public final static int LENGTH_SHORT = 2000;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so that thread must have
	 * one, and every add and remove runs there.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable mShow = new ShowRunnable(this);

	private final Runnable mHide = new HideRunnable(this);

	/**
	 * These values reach mParams only inside handleShow when a different view is swapped in, so
	 * changing them while the same view stays shown has no effect until the next new view.
	 */
	private int mOffsetX;
	private int mOffsetY;
	private float mHorizontalMargin;
	private float mVerticalMargin;

	private View mView;
	/**
	 * mNextView is what setView staged and getView returns; mView is the view handleShow last
	 * attached, nulled by handleHide.
	 */
	private View mNextView;

	private WindowManager mWM;

	/**
	 * 显示的时长
	 */
	private int mDuration = LENGTH_SHORT;

	/**
	 * 显示的位置
	 */
	private int mGravity = Gravity.CENTER;

	/**
	 * One LayoutParams object is reused for every show; the weights handleShow sets to 1.0 for
	 * FILL gravities stay set for later shows.
	 */
	private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

	public DurationToast(Context context) {
		init(context);
	}

	/**
	 * Clearing mView lets a later handleShow with the same staged view add it again, because the
	 * mView != mNextView test then passes.
	 */
	final void handleHide() {
		if (mView != null) {
			if (mView.getParent() != null) {
				mWM.removeView(mView);
			}
			mView = null;
		}
	}

	final void handleShow() {
		// If this view is already shown nothing happens, so a second show() does not extend the
		// time: the hide posted by the first show still removes it at the first deadline.
		if (mView != mNextView) {
			handleHide();
			mView = mNextView;
			final int gravity = mGravity;
			mParams.gravity = gravity;
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
				mParams.horizontalWeight = 1.0f;
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
				mParams.verticalWeight = 1.0f;
			}
			mParams.x = mOffsetX;
			mParams.y = mOffsetY;
			mParams.verticalMargin = mVerticalMargin;
			mParams.horizontalMargin = mHorizontalMargin;
			// A view that is still attached is removed first so addView can add it again.
			if (mView.getParent() != null) {
				mWM.removeView(mView);
			}
			mWM.addView(mView, mParams);
		}
	}

	private void init(Context context) {
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window takes no focus or touches, so input goes to whatever is below, and the screen
		// stays on while it is shown.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.windowAnimations = android.R.style.Animation_Toast;
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mParams.setTitle(DurationToast.class.getName());

		// The WindowManager comes from the application Context, not from the Context passed in.
		mWM = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	public int getDuration() {
		return mDuration;
	}

	public int getGravity() {
		return mGravity;
	}

	public float getHorizontalMargin() {
		return mHorizontalMargin;
	}

	public float getVerticalMargin() {
		return mVerticalMargin;
	}

	public View getView() {
		return mNextView;
	}

	public int getXOffset() {
		return mOffsetX;
	}

	public int getYOffset() {
		return mOffsetY;
	}

	public void hide() {
		mHandler.post(mHide);
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		mGravity = gravity;
		mOffsetX = xOffset;
		mOffsetY = yOffset;
	}

	public void setMargin(float horizontalMargin, float verticalMargin) {
		mHorizontalMargin = horizontalMargin;
		mVerticalMargin = verticalMargin;
	}

	public void setView(View view) {
		mNextView = view;
	}

	/**
	 * The automatic hide is scheduled only for a positive duration; with zero or a negative value
	 * the view stays until hide() is called.
	 */
	public void show() {
		mHandler.post(mShow);
		if (mDuration > 0) {
			mHandler.postDelayed(mHide, mDuration);
		}
	}

}
