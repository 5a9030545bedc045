/*
 * Caps both the width and the height of this scroll view at sizes scaled from a 1920x1080
 * reference screen. Both incoming specs are dropped and replaced before ScrollView measures.
 */
package com.syviza.commons.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

public class AutoFitScrollView extends ScrollView {

    private static final float REFER_WIDTH_PX = 1920.0f;
    private static final float REFER_HEIGHT_PX = 1080.0f;
    private static final int MAX_HEIGHT = 620;
    private static final int MAX_WEIGHT = 760;

    public AutoFitScrollView(Context context) {
        super(context);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int defaultWidth = displayMetrics.widthPixels;
        int defaultHeight = displayMetrics.heightPixels;

        // On a 1280px-wide screen the width cap is 1280 / 1920 * 760 = 506.67, rounded to 507px.
        // On the reference size the caps are exactly 760 by 620.
        int widthRealSize = Math.round(defaultWidth / REFER_WIDTH_PX * MAX_WEIGHT);
        int heightRealSize = Math.round(defaultHeight / REFER_HEIGHT_PX * MAX_HEIGHT);

        // AT_MOST lets short content stay small. Whatever the parent offered, including an EXACTLY
        // spec from a fixed or match_parent size, the measured result never exceeds these caps.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthRealSize, MeasureSpec.AT_MOST);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightRealSize, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
