/*
 * RadioButton counterpart of LanguageButton that reads the same languageButton styleable
 * attributes. At inflation and on each setDrawable call it shows a single top compound drawable:
 * the Chinese one when the locale string contains "zh", otherwise the foreign one. The overridden
 * drawing and size callbacks only call super.
 */
package com.syviza.commons.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 支持中英文ui控件
 */
public class LanguageRadioButton extends RadioButton {
    private Drawable mCnDrawable;
    private Drawable mForeignDrawable;

    public LanguageRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public LanguageRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.languageButton);
        // A missing attribute yields -1, which the > 0 tests below reject, so nothing is set for
        // it.
        int cn_drawable =  typedArray.getResourceId(
                R.styleable.languageButton_chinese_drawable, -1);
        int foreign_drawable =  typedArray.getResourceId(
                R.styleable.languageButton_foreign_drawable, -1);

        // Matches any locale string containing "zh", such as "zh_CN"; for example, "fr_FR" uses
        // foreign_drawable.
        if (getResources().getConfiguration().locale.toString().contains("zh")) {
            if (cn_drawable > 0) {
                mCnDrawable = getResources().getDrawable(cn_drawable);
                this.setCompoundDrawablesWithIntrinsicBounds(null, mCnDrawable, null, null);
            }
        } else  if (foreign_drawable > 0) {
            mForeignDrawable = getResources().getDrawable(foreign_drawable);
            this.setCompoundDrawablesWithIntrinsicBounds(null, mForeignDrawable, null, null);
        }
        // Recycled once both resource ids are copied out; the array is not read again.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
    }

    public void setDrawable(int mCnDrawable, int mForeignDrawable) {
        // Both resource ids are loaded even though only one is displayed, so an invalid id in
        // either argument makes getDrawable throw.
        setDrawable(getResources().getDrawable(mCnDrawable), getResources().getDrawable(mForeignDrawable));
    }
    public void setDrawable(Drawable mCnDrawable, Drawable mForeignDrawable) {
        // Only the field for the active locale is replaced. Passing null for it leaves the current
        // compound drawable in place.
        if (getResources().getConfiguration().locale.toString().contains("zh")) {
            this.mCnDrawable = mCnDrawable;
            if (this.mCnDrawable!=null) {
                this.setCompoundDrawablesWithIntrinsicBounds(null, this.mCnDrawable, null, null);
            }
        } else {
            this.mForeignDrawable = mForeignDrawable;
            if (this.mForeignDrawable != null) {
                this.setCompoundDrawablesWithIntrinsicBounds(null, this.mForeignDrawable, null, null);
            }
        }
        invalidate();
    }
}
