package com.syviza.commons.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit inside row layouts (a plain RadioGroup only handles direct
 * children). Touching a button checks it, unchecks every other button of the group and reports it.
 */
public class AutoFitRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(AutoFitRadioGroup group, int checkedId);
    }

    OnCheckedChangeListener mOnCheckedChangeListener;

    public AutoFitRadioGroup(Context context) {
        super(context);
    }

    public AutoFitRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * A button added directly reports its own id; a wrapping view holding one button is touchable as a
     * whole and reports the wrapper's id.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RadioButton) {
            child.setOnTouchListener(new RadioButtonTouchListener(this, (RadioButton) child));
            return;
        }
        List<RadioButton> buttons = new ArrayList<>();
        collectRadioButtons(child, buttons);
        for (RadioButton button : buttons) {
            button.setOnTouchListener(new RadioButtonTouchListener(this, button));
        }
        if (buttons.size() == 1) {
            child.setOnTouchListener(new RadioGroupViewTouchListener(this, buttons.get(0), child));
        }
    }

    /**
     * Leaves only button checked among all buttons of the group.
     */
    void checkRadioButton(RadioButton button) {
        List<RadioButton> buttons = new ArrayList<>();
        collectRadioButtons(this, buttons);
        for (RadioButton other : buttons) {
            if (other != button) {
                other.setChecked(false);
            }
        }
    }

    private static void collectRadioButtons(View view, List<RadioButton> out) {
        if (view instanceof RadioButton) {
            out.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectRadioButtons(group.getChildAt(i), out);
            }
        }
    }
}
