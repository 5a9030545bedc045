/*
 * Draws a vertical index strip and reports which entry the finger is on. The view's height is
 * split into one equal band per string. onDraw centres each string in its band, and
 * dispatchTouchEvent maps the touch y to a band with the same division. mChoose links the two: a
 * touch changes it and redraws, and onDraw gives that entry the chosen colour and size.
 */
package com.evrebex.scorpion.teams.ui.widget.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 侧边索引栏：竖排绘制索引文字，按下/滑动时回调所在的索引，抬起时回调释放。
 */
public class SideBarSortView extends View {

    //索引文字
    private String[] mList = new String[0];
    //当前选中的索引，-1 为未选中
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColor = Color.WHITE;
    private float mTextSize = 20f;
    private int mTextColorChoose = Color.WHITE;
    private float mTextSizeChoose = 24f;
    private IndexChangedListener indexChangedListener;

    public SideBarSortView(Context context) {
        super(context);
    }

    public SideBarSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface IndexChangedListener {
        void onIndexChanged(String indexInfo);

        void onIndexReleased();
    }

    public void setIndexChangedListener(IndexChangedListener listener) {
        this.indexChangedListener = listener;
    }

    public void setmList(String[] list) {
        // Replacing the list drops the selection, since the old index may not exist in the new
        // list.
        this.mList = list;
        mChoose = -1;
        invalidate();
    }

    /**
     * The colour and size setters don't redraw; new values show on the next invalidate, such as a
     * list change or a touch.
     */
    public void setmTextColor(int color) {
        this.mTextColor = color;
    }

    public void setmTextSize(float size) {
        this.mTextSize = size;
    }

    public void setmTextColorChoose(int color) {
        this.mTextColorChoose = color;
    }

    public void setmTextSizeChoose(float size) {
        this.mTextSizeChoose = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mList.length == 0) {
            return;
        }
        //每个索引等分高度
        float itemHeight = (float) getHeight() / mList.length;
        for (int i = 0; i < mList.length; i++) {
            boolean chosen = i == mChoose;
            mPaint.setColor(chosen ? mTextColorChoose : mTextColor);
            mPaint.setTextSize(chosen ? mTextSizeChoose : mTextSize);
            // x centres the measured text width; for example, a 100 px wide view with 20 px of
            // text gives x = 40.
            float x = (getWidth() - mPaint.measureText(mList[i])) / 2;
            // Places the text's vertical centre at the band's middle: with itemHeight 40, i = 2,
            // ascent -18 and descent 5, y = 80 + 20 + 6.5 = 106.5.
            float y = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mList[i], x, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mList.length == 0) {
            return super.dispatchTouchEvent(event);
        }
        //按 y 坐标换算所在索引
        int index = (int) (event.getY() / getHeight() * mList.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel always clears the selection and reports a release, even when no
                // entry was chosen.
                mChoose = -1;
                if (indexChangedListener != null) {
                    indexChangedListener.onIndexReleased();
                }
                invalidate();
                break;
            default:
                // Example: a height of 400 with 10 entries and y = 125 gives index 3. Indexes
                // outside the list are ignored, as are repeats of the current index, so the
                // listener fires once per entry entered.
                if (index != mChoose && index >= 0 && index < mList.length) {
                    mChoose = index;
                    if (indexChangedListener != null) {
                        indexChangedListener.onIndexChanged(mList[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the gesture's later moves and its up event coming to this
        // view.
        return true;
    }
}
