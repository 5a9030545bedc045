/*
 * A checkable button built as a frame that holds an image and, optionally, a single-line scrolling
 * label. The attribute constructor reads the image size, margin and source, plus the label's text,
 * size, colours and margin. Only after that does setupViews add the children, because it uses
 * textEnabled to decide whether to add the label. setChecked stores the flag and refreshes the
 * drawable state. onCreateDrawableState then adds state_checked, so the backgrounds and the
 * children, which copy the parent's state, can show it.
 */
package com.synevel.remoteboard.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrebex.scorpion.teams.util.DisplayScale;
import com.synevel.remoteboard.R;

public class TextButton extends FrameLayout implements Checkable {

    /**
     * Field initializers run after the FrameLayout constructor, so getContext() already returns
     * the context here.
     */
    private TextView textWidget = new TextView(getContext());
    private LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    private ImageView imageWidget = new ImageView(getContext());
    private LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    boolean checked = false;
    /**
     * Stays false unless the XML textEnable attribute sets it. The one-argument constructor and a
     * null attribute set therefore give an image-only button.
     */
    private boolean textEnabled;

    public TextButton(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        // The children are not clickable, so touches reach this frame. They also duplicate its
        // state, so pressed and checked drawables apply to them too.
        imageWidget.setClickable(false);
        textWidget.setClickable(false);
        imageWidget.setDuplicateParentStateEnabled(true);
        textWidget.setDuplicateParentStateEnabled(true);
        addView(imageWidget, imageParams);
        if (textEnabled) {
            addView(textWidget, textParams);

        }
    }

    public ImageView getImageWidget() {
        return imageWidget;
    }

    public TextView getTextWidget() {
        return textWidget;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {

        // One extra slot is reserved so that state_checked can be merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button returns false without passing the touch on, so it is neither pressed
        // nor clicked.
        return isEnabled() && super.onTouchEvent(event);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextButton);

            // -9999999 marks a missing attribute; in that case the WRAP_CONTENT size or the zero
            // margin is kept.
            int imageWidth = a.getDimensionPixelSize(R.styleable.TextButton_imageWidth, -9999999);
            int imageHeight = a.getDimensionPixelSize(R.styleable.TextButton_imageHeight, -9999999);
            int imageSrc = a.getResourceId(R.styleable.TextButton_imageSrc, -1);
            int imageMarginTop = a.getDimensionPixelSize(R.styleable.TextButton_imageMarginTop, -9999999);

            if (imageWidth != -9999999) {
                imageParams.width = imageWidth;
            }
            if (imageHeight != -9999999) {
                imageParams.height = imageHeight;
            }
            // A top margin pins the image to the top and centres it horizontally; without one, the
            // image is centred both ways.
            if (imageMarginTop != -9999999) {
                imageParams.topMargin = imageMarginTop;
                imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                imageParams.gravity = Gravity.CENTER;
            }
            imageWidget.setImageResource(imageSrc);
            String text = a.getString(R.styleable.TextButton_text);
            // getDimension returns pixels, so the size is later applied with COMPLEX_UNIT_PX;
            // without the attribute, the label keeps its current size.
            float textSize = a.getDimension(R.styleable.TextButton_textSize, textWidget.getTextSize());
            int textColor = a.getColor(R.styleable.TextButton_textColor, Color.BLACK);
            ColorStateList textColors = a.getColorStateList(R.styleable.TextButton_textColors);
            int textMarginTop = a.getDimensionPixelSize(R.styleable.TextButton_textMarginTop, 0);
            textEnabled = a.getBoolean(R.styleable.TextButton_textEnable, true);

            textParams.width = LayoutParams.WRAP_CONTENT;
            textParams.height = LayoutParams.WRAP_CONTENT;
            textParams.leftMargin = DisplayScale.dpToPx(6.0f);
            textParams.rightMargin = DisplayScale.dpToPx(6.0f);
            textParams.topMargin = textMarginTop;
            textParams.gravity = Gravity.CENTER_HORIZONTAL;

            textWidget.setText(text);
            textWidget.setSingleLine(true);
            // The label must be selected for the marquee to scroll; a repeat limit of -1 keeps it
            // scrolling indefinitely.
            textWidget.setSelected(true);
            textWidget.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textWidget.setMarqueeRepeatLimit(-1);
            textWidget.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // A colour state list, when given, takes precedence over the single textColor, which
            // defaults to black.
            if (textColors != null) {
                textWidget.setTextColor(textColors);
            } else {
                textWidget.setTextColor(textColor);
            }
            a.recycle();
        }
        // Runs after the attributes are read, so textEnabled and the layout params set above are
        // in effect when the children are added.
        setupViews();

    }

    public void setButtonImage(Drawable drawable) {
        imageWidget.setImageDrawable(drawable);
    }

    public void setButtonText(String text) {
        textWidget.setText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
