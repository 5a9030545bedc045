/*
 * Draws five dots in a row that hop in turn, driven by an ObjectAnimator that steps the frame
 * property through a 60-entry offset table. Each dot reads the table five frames behind the dot
 * before it, so the hop travels from left to right. The animation starts in the constructor, stops
 * on detach, and restarts on attach only if it was running when detached.
 */
package com.syviza.commons.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载控件
 */
public class LoadingAnimatorView extends View {
    private int mPointCount = 5;
    private int mHorizonDistance = 14;      // 圆点之间的距离
    private int mRadius = 8;                // 圆点的半径
    private int mVerticleCenter = 48;       // 垂直距中心位置
    private int mHeight  = 68;              // 控件高度
    private ObjectAnimator mLoadingAnimation;
    private boolean mRestartOnAttach = false;
    private Paint mPaint;
    private int mFrame = 0;
    /**
     * With radius 8 and spacing 14, the centers fall at 8, 38, 68, 98 and 128.
     */
    private float[] mHorizonPosition;       // 小圆点水平方向位置

    // 以60fps为基准
    // 第一个圆点的y坐标偏移与动画帧的对应关系
    private float[] mVerticalArray = {
            0,      //0
            0,      //1
            0,      //2
            0,      //3
            0,      //4
            0,      //5
            -0.4f,  //6
            -1.8f,  //7
            -4.0f,  //8
            -7.0f,  //9
            -10.8f, //10
            -15.2f, //11
            -20.1f, //12
            -25.3f, //13
            -30.5f, //14
            -35.2f, //15
            -38.7f, //16
            -40.0f, //17
            -38.6f, //18
            -34.7f, //19
            -28.7f, //20
            -21.5f, //21
            -14.1f, //22
            -7.2f,  //23
            -1.2f,  //24
            3.7f,   //25
            7.5f,   //26
            10.0f,  //27
            11.5f,  //28
            12.0f,  //29
            12.9f,  //30
            12.5f,  //31
            10.5f,  //32
            8.4f,   //33
            6.5f,   //34
            4.8f,   //35
            3.4f,   //36
            2.2f,   //37
            1.2f,   //38
            0.5f,   //39
            0.1f,   //40
            0,      //41
            0,      //42
            0,      //43
            0,      //44
            0,      //45
            0,      //46
            0,      //47
            0,      //48
            0,      //49
            0,      //50
            0,      //51
            0,      //52
            0,      //53
            0,      //54
            0,      //55
            0,      //56
            0,      //57
            0,      //58
            0       //59
    };

    public LoadingAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingAnimatorView(Context context) {
        super(context);
        init();
    }

    /**
     * Dot i uses the current frame minus 5*i. Adding the table length keeps the index
     * non-negative, since the largest lag is 20 and 20 < 60. For example, frame 3 and index 2 give
     * (3+60-10)%60 = 53, whose offset is 0.
     */
    private float getYPosition(int index) {
        // 相邻两个点相差5帧
        return mVerticalArray[(mFrame + mVerticalArray.length - index * 5) % mVerticalArray.length];
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mPaint = new Paint();
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mHorizonPosition = new float[mPointCount];
        final int diameter = mRadius * 2;

        for (int i = 0; i < mPointCount; i++) {
            // 计算小圆点的水平坐标，保证5个圆点刚好都在一行
            mHorizonPosition[i] = (float) (mHorizonDistance * i + diameter * (i + 0.5));
        }
        // The animation runs from construction, even before the view is attached.
        startAnimation();
    }

    /**
     * ObjectAnimator finds getFrame and setFrame through the property name "frame", so renaming
     * them breaks the animation.
     */
    public int getFrame() {
        return mFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mPointCount; i++) {
            // The largest upward offset, -40, lifts a center to y = 8, so the top of the dot
            // reaches y = 0.
            canvas.drawCircle(mHorizonPosition[i], mVerticleCenter + getYPosition(i), mRadius, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the last center plus the radius, 128 + 8 = 136. Height is fixed at 68 whatever
        // measure specs are passed to super.
        setMeasuredDimension((int) mHorizonPosition[mPointCount - 1] + mRadius, mHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRestartOnAttach) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Captured before stopAnimation runs, because stopAnimation clears both mLoadingAnimation
        // and mRestartOnAttach.
        boolean running = mLoadingAnimation != null;
        stopAnimation();
        mRestartOnAttach = running;
        super.onDetachedFromWindow();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setFrame(int value) {
        mFrame = value;
        invalidate();
    }

    public void startAnimation() {
        // Stops any running animator first, so repeated calls never leave two animators driving
        // frame.
        stopAnimation();
        mLoadingAnimation = ObjectAnimator.ofInt(this, "frame", 0, mVerticalArray.length - 1);
        // 乘二代表双周期.
        mLoadingAnimation.setDuration((long) (2 * mVerticalArray.length * 1000 / 60f));
        mLoadingAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        mLoadingAnimation.start();
    }

    public void stopAnimation() {
        // Cleared so that an explicit stop is not undone by the next attach.
        mRestartOnAttach = false;
        if (mLoadingAnimation != null) {
            mLoadingAnimation.end();
            mLoadingAnimation = null;
        }
    }
}
