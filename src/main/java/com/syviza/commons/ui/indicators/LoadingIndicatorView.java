/*
 * Draws a white stroked arc covering 270 degrees whose start angle a linear, endlessly repeating
 * animator turns from 0 to 360 degrees each second. The animator runs only while the view is
 * attached to a window; each update stores the angle and invalidates, and onDraw reads that angle.
 */
package com.syviza.commons.ui.indicators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc shown while something loads. smoothToShow/smoothToHide show and hide it with a short
 * fade.
 */
public class LoadingIndicatorView extends View {
    private static final long ROTATION_MS = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final ValueAnimator mRotation = ValueAnimator.ofFloat(0f, 360f);
    private float mAngle;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 4dp in pixels, so 8px at density 2.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mRotation.setDuration(ROTATION_MS);
        mRotation.setRepeatCount(ValueAnimator.INFINITE);
        mRotation.setInterpolator(new LinearInterpolator());
        // Each animator frame stores the new angle and requests a redraw, which is what makes the
        // arc turn.
        mRotation.addUpdateListener(animation -> {
            mAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void smoothToShow() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        startAnimation(fadeIn);
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        startAnimation(fadeOut);
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The rotation starts only once attached, so a detached view doesn't keep invalidating.
        mRotation.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the infinite animator, which would otherwise keep running and
        // holding this view.
        mRotation.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc bounds, so insetting by half its width keeps it inside
        // the padding; an 8px stroke gives a 4px inset on each side.
        float inset = mPaint.getStrokeWidth() / 2;
        mArcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // A 270-degree sweep starting at mAngle leaves a 90-degree gap that turns with the angle.
        canvas.drawArc(mArcBounds, mAngle, 270f, false, mPaint);
    }
}
