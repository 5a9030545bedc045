/*
 * A CustomStyleDialog whose Builder fills the middle area with radio buttons, one per choice
 * string, nested in row layouts inside an AutoFitRadioGroup. Choices are set first, from an array
 * resource or a String array. create() obtains the inflater, inflates the dialog layout and passes
 * it to the init method inherited from CustomStyleDialog.Builder. mInflater is only assigned in
 * create(), so initMiddleContentView relies on running after that point. Short choices go two per
 * row, longer ones one per row, and a custom content view replaces all of it.
 */
package com.syviza.commons.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syviza.commons.ui.R;
import com.syviza.commons.ui.view.AutoFitRadioGroup;

public class RadioGroupDialog extends CustomStyleDialog {

    protected RadioGroupDialog(Context context) {
        super(context);
    }

    protected RadioGroupDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomStyleDialog.Builder {

        /**
         * Null until create() assigns it.
         */
        private LayoutInflater mInflater;
        private AutoFitRadioGroup mRadioGroup;
        /**
         * Choice labels in display order; with fewer than two, no radio buttons are added.
         */
        private String[] mChoices;

        public Builder(Context context) {
            super(context);
        }

        /**
         * 如果文本内容较多，就需要超过两个才换行，这次是设置文本为10个字就换行.
         */
        private boolean isMultiColumn() {
            // True only if every choice has at most 10 characters; an empty array also gives true.
            boolean flag = true;
            for (String str : mChoices) {
                flag = flag && str.length() <= 10;
            }
            return flag;
        }

        @Override
        protected void initMiddleContentView(View layout) {
            if (mContentView != null) {
                // A custom content view replaces the default content area
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(mContentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // A scrolling movement method lets long message text scroll within the TextView.
                if (mDialogMessage != null) {
                    TextView messageTV = (TextView) layout.findViewById(R.id.message);
                    messageTV.setMovementMethod(ScrollingMovementMethod.getInstance());
                    messageTV.setText(mDialogMessage);
                } else {
                    ((TextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
                }

                // A null array or a single choice leaves the radio group empty, but the message
                // above is still applied.
                if (mChoices == null || mChoices.length < 2) {
                    return;
                }

                mRadioGroup = ((AutoFitRadioGroup) layout.findViewById(R.id.radio_group));

                // 如果是两列
                if (isMultiColumn()) {
                    // i advances by the row size at the end of the body, not in the loop header.
                    for (int i = 0; i < mChoices.length; ) {
                        LinearLayout rowsView = (LinearLayout) mInflater.inflate(
                                R.layout.dialog_radio_btn_item_layout, null);

                        // 两列的话，如果整除2，那么剩余的列数就为2，否则就不是
                        int num = (mChoices.length / (i + 2) != 0) || (mChoices.length % 2) == 0 ? 2 : (mChoices.length % 2);
                        for (int j = i; j < i + num; j++) {
                            String str = mChoices[j];

                            RadioButton imageButtonItem = new RadioButton(mDialogContext);
                            imageButtonItem.setText(str);
                            // Resource 0 removes the default background; the selector drawable
                            // supplies the check mark instead.
                            imageButtonItem.setBackgroundResource(0);
                            imageButtonItem.setButtonDrawable(R.drawable.dialog_radio_btn_selector);
                            // Only the two-column layout sets an explicit text size, 18 in sp
                            // units.
                            imageButtonItem.setTextSize(18f);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            // Equal weights split the row width evenly between its buttons.
                            params.weight = 1;
                            rowsView.addView(imageButtonItem, params);
                        }
                        i = i + num;
                        // Rows, not buttons, are the direct children of the radio group.
                        mRadioGroup.addView(rowsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    // One row per choice, each holding a single button at full width.
                    for (String str : mChoices) {
                        LinearLayout rowsView = (LinearLayout) mInflater.inflate(
                                R.layout.dialog_radio_btn_item_layout, null);
                        RadioButton imageButtonItem = new RadioButton(mDialogContext);
                        imageButtonItem.setText(str);
                        imageButtonItem.setBackgroundResource(0);
                        imageButtonItem.setButtonDrawable(R.drawable.dialog_radio_btn_selector);
                        rowsView.addView(imageButtonItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mRadioGroup.addView(rowsView);
                    }
                }
            }
        }

        /**
         * Set the choices shown as radio buttons from a string array resource, i.e. R.array.foo
         */
        public Builder setChoices(int choicesResId) {
            // Replaces any earlier choices; the resource must be a string array.
            mChoices = mDialogContext.getResources().getStringArray(choicesResId);
            return this;
        }

        /**
         * Set the choices shown as radio buttons.
         */
        public Builder setChoices(String[] choices) {
            // Stores the caller's array itself, without copying it.
            mChoices = choices;
            return this;
        }

        @Override
        public RadioGroupDialog create() {
            // The inflater is set here first because initMiddleContentView reads it to inflate
            // each row.
            mInflater = (LayoutInflater)mDialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every dialog from this builder uses the SyviZaDialog style.
            RadioGroupDialog dialog = new RadioGroupDialog(mDialogContext, R.style.SyviZaDialog);
            View layout = mInflater.inflate(R.layout.radiogroup_dialog_layout, null);
            init(layout, dialog);
            return dialog;
        }
    }
}
