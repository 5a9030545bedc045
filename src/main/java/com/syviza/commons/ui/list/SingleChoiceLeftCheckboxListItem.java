/*
 * A list row that reuses the radio row with its choice button on the left, but gives that button a
 * checkbox-style selector instead of the radio one. Title, checked and enabled behaviour all come
 * from the parent class.
 */
package com.syviza.commons.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.syviza.commons.ui.R;

public class SingleChoiceLeftCheckboxListItem extends SingleChoiceRadioListItem implements Checkable {

    public SingleChoiceLeftCheckboxListItem(Context context) {
        super(context);
    }

    public SingleChoiceLeftCheckboxListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChoiceLeftCheckboxListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context, boolean isLeftChoice) {
        // The parent constructors call this override before this class's constructor body runs.
        // The passed flag is ignored and true is forced, so the left-hand layout is always
        // inflated; the drawable set by the parent is then replaced.
        super.initView(context, true);
        mChoiceButton.setBackground(null);
        mChoiceButton.setButtonDrawable(R.drawable.single_choice_checked_btn_selector);
    }
}
