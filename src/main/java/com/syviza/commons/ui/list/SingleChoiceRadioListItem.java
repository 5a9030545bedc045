/*
 * A single-choice list row built as a RelativeLayout that inflates a title and a RadioButton into
 * itself. It forwards every Checkable call to that button, so a list in choice mode can check it
 * through the row. Each constructor calls the overridable initView, which subclasses use to pick
 * the left or right layout and the button drawable. Both view fields are assigned there, and every
 * other method depends on them being set.
 */
package com.syviza.commons.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviza.commons.ui.R;

/**
 * 默认单选项的样式
 * 
 */
public class SingleChoiceRadioListItem extends RelativeLayout implements Checkable {

    private static final String TAG = "SingleChoiceItem";

    protected RadioButton mChoiceButton;
    protected TextView mTitle;

    public SingleChoiceRadioListItem(Context context) {
        super(context);
        initView(context, true);
    }

    public SingleChoiceRadioListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, true);
    }

    public SingleChoiceRadioListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, true);
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    /**
     * This runs during construction, before any subclass constructor body, so overrides must not
     * depend on fields of their own class.
     */
    protected void initView(Context context, boolean isLeftChoice) {
        Log.d(TAG, "SingleChoiceRadioListItem baseCheckBox isLeftChoice: " + isLeftChoice);
        int layoutId = isLeftChoice ? R.layout.list_left_single_choice_item_layout : R.layout.list_right_single_choice_item_layout;
        // With this row as root and attach set to true, inflate returns the row itself, so the
        // lookups below search the inflated children under it.
        View contentView = LayoutInflater.from(context).inflate(layoutId, this, true);
        mTitle = (TextView) contentView.findViewById(R.id.choice_item_name_tv);
        // The chosen layout must contain both ids with these view types; otherwise the cast fails,
        // or later calls meet a null field.
        mChoiceButton = (RadioButton) contentView.findViewById(R.id.choice_item_radio_btn);
        mChoiceButton.setBackground(null);
        mChoiceButton.setButtonDrawable(R.drawable.single_choice_radio_btn_selector);
    }

    @Override
    public boolean isChecked() {
        return mChoiceButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        mChoiceButton.setChecked(checked);
    }

    /**
     * The state is pushed to both children so they draw as disabled too, not only the row.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTitle.setEnabled(enabled);
        mChoiceButton.setEnabled(enabled);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void toggle() {
        mChoiceButton.toggle();
    }
}
