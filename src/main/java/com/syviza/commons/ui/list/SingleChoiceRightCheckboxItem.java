/*
 * A list row that uses the right-hand radio layout but swaps the button for a checkbox-style
 * selector. All other behaviour is inherited unchanged.
 */
package com.syviza.commons.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.syviza.commons.ui.R;

public class SingleChoiceRightCheckboxItem extends SingleChoiceRadioListItem implements Checkable {

    public SingleChoiceRightCheckboxItem(Context context) {
        super(context);
    }

    public SingleChoiceRightCheckboxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChoiceRightCheckboxItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void initView(Context context, boolean isLeftChoice) {
        // The flag from the parent constructor is ignored and false is forced, so the right-hand
        // layout is always used; the parent's radio drawable is then overwritten.
        super.initView(context, false);
        mChoiceButton.setBackground(null);
        mChoiceButton.setButtonDrawable(R.drawable.single_choice_checked_btn_selector);
    }
}
