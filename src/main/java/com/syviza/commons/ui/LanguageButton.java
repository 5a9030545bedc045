/*
 * Button with one top compound drawable chosen by the current locale: the Chinese drawable when
 * the locale string contains "zh", otherwise the foreign one. The choice is made once at inflation
 * from the chinese_drawable and foreign_drawable attributes, and again on each setDrawable call. A
 * later locale change does not swap the drawable by itself. The onDraw, onSizeChanged and
 * refreshDrawableState overrides only call super.
 */
package com.syviza.commons.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 支持中英文ui控件
 */
public class LanguageButton extends Button {
    private Drawable mCnDrawable;
    private Drawable mForeignDrawable;

    public LanguageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public LanguageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.languageButton);
        // The -1 default, together with the > 0 checks below, skips an attribute that is not set.
        int cn_drawable =  typedArray.getResourceId(
                R.styleable.languageButton_chinese_drawable, -1);
        int foreign_drawable =  typedArray.getResourceId(
                R.styleable.languageButton_foreign_drawable, -1);

        // Locale.toString gives forms such as "zh_CN" or "zh_TW", both of which match; "en_US"
        // takes the foreign branch.
        if (getResources().getConfiguration().locale.toString().contains("zh")) {
            if (cn_drawable > 0) {
                mCnDrawable = getResources().getDrawable(cn_drawable);
                this.setCompoundDrawablesWithIntrinsicBounds(null, mCnDrawable, null, null);
            }
        } else  if (foreign_drawable > 0) {
            mForeignDrawable = getResources().getDrawable(foreign_drawable);
            this.setCompoundDrawablesWithIntrinsicBounds(null, mForeignDrawable, null, null);
        }
        // Recycled after both ids are read; typedArray must not be used after this.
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
        // Both ids are resolved even though only one drawable is shown, so each must name a real
        // drawable; otherwise getDrawable throws Resources.NotFoundException.
        setDrawable(getResources().getDrawable(mCnDrawable), getResources().getDrawable(mForeignDrawable));
    }
    public void setDrawable(Drawable mCnDrawable, Drawable mForeignDrawable) {
        // Only the drawable for the current locale is stored and shown. A null drawable keeps
        // whatever is already set.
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
