/*
 * Caps this layout's height at a size scaled from the screen height, replacing whatever height
 * spec the parent passed, then lets LinearLayout measure with that cap.
 */
package com.syviza.commons.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoFitLinearLayout extends LinearLayout {

    private static final float REFER_WIDTH_PX = 1920.0f;
    private static final float REFER_HEIGHT_PX = 1080.0f;

    private static final int MAX_HEIGHT = 620;
    private static final int MAX_WEIGHT = 760;

    public AutoFitLinearLayout(Context context) {
        super(context);
    }

    public AutoFitLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the full screen height, not the parent's space. On a 720px-tall screen, 720 /
        // 1080 * 620 = 413.33 rounds to 413px. Because it is passed as AT_MOST, children can still
        // end up shorter.
        int defaultHeight = getResources().getDisplayMetrics().heightPixels;

        // Only the height is capped, scaled from the 1080px reference screen
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(defaultHeight / REFER_HEIGHT_PX * MAX_HEIGHT), MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
