/*
 * Mirrors the text of an EditText that shows no soft keyboard into five separate TextViews,
 * masking each character with "*" unless password display is on. Key events that reach this frame
 * are forwarded to the EditText. Text changes go to a NumberInputTextWatcher holding this editor,
 * and updateNumber redraws the boxes. The package-visible listener field lets collaborators such
 * as that watcher report a full entry.
 */
package com.syviza.commons.ui.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syviza.commons.ui.R;

public class NumberInputEditor extends FrameLayout {

    /**
     * This is the number of display boxes. initViews fills exactly this many slots, and
     * updateNumber indexes them by character position.
     */
    static final int INPUT_NUMBER = 5;

    private Context mContext;

    private EditText mNumberEditText;

    private TextView[] mNumberTextViews;

    private boolean mShowPassword = false;

    public NumberInputEditor(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.custom_input_layout, this, true);

        mNumberEditText = (EditText) contentView.findViewById(R.id.input_number_edittext);

        mNumberTextViews = new TextView[INPUT_NUMBER];
        mNumberTextViews[0] = (TextView) contentView.findViewById(R.id.text_view_number_one);
        mNumberTextViews[1] = (TextView) contentView.findViewById(R.id.text_view_number_two);
        mNumberTextViews[2] = (TextView) contentView.findViewById(R.id.text_view_number_three);
        mNumberTextViews[3] = (TextView) contentView.findViewById(R.id.text_view_number_four);
        mNumberTextViews[4] = (TextView) contentView.findViewById(R.id.text_view_number_five);

        //set custom action callback
        mNumberEditText.setCustomSelectionActionModeCallback(mEditCallback);
        mNumberEditText.addTextChangedListener(mTextWatcher);
        // TYPE_NULL keeps the soft keyboard from appearing, so text only arrives through key
        // events such as those forwarded in onKeyDown.
        mNumberEditText.setInputType(InputType.TYPE_NULL);
    }

    /**
     * For "123" with mShowPassword false, boxes 0 to 2 show "*", and clearSize = 5 - 3 = 2 empties
     * boxes 3 and 4. The caller must pass at most five characters, since a sixth throws
     * ArrayIndexOutOfBoundsException.
     */
    final void updateNumber(char[] charArray) {
        int i = 0;
        for (char o : charArray) {
            TextView textView = mNumberTextViews[i];
            if(!mShowPassword){
                textView.setText("*");
            }else{
                textView.setText(String.valueOf(o));
            }
            ++i;
        }

        int clearSize = INPUT_NUMBER - i;

        for (int j = 0; j < clearSize; ++j) {
            mNumberTextViews[i++].setText("");
        }
    }

    public void clearText() {
        for (TextView numberTextView : mNumberTextViews) {
            numberTextView.setText("");
        }
        // Clearing the EditText also notifies mTextWatcher.
        mNumberEditText.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The EditText sees each key first, but its return value is ignored. The result comes from
        // FrameLayout's own handling.
        mNumberEditText.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    public void setOnEditorFullListener(OnEditorFullListener onEditorFullListener) {
        this.mOnEditorFullListener = onEditorFullListener;
    }

    public void setShowPassword(boolean showPassword) {
        // Takes effect on the next updateNumber call only; boxes already shown are not redrawn.
        this.mShowPassword = showPassword;
    }

    private TextWatcher mTextWatcher = new NumberInputTextWatcher(this);

    private ActionMode.Callback mEditCallback = new SelectionActionModeCallback(this);

    OnEditorFullListener mOnEditorFullListener;

    public static interface OnEditorFullListener {
        void onEditorFull(String passWord);
    }

}
