/*
 * A dialog for entering a numeric password on an on-screen keypad, which cannot be cancelled by
 * back press or outside touch. The constructor stores the password, sets the layout and looks up
 * the title, error hint, keyboard and input editor. It then attaches listener objects, each given
 * this dialog, for key presses, for the editor becoming full, and for the neutral button.
 */
package com.syviza.commons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syviza.commons.ui.R;
import com.syviza.commons.ui.view.NumberInputEditor;
import com.syviza.commons.ui.view.NumberKeyboard;

/**
 * 密码输入对话框
 */
public class PasswordDialog extends Dialog {
    private TextView mTitleTextView;

    private NumberKeyboard mNumberKeyboard;

    NumberInputEditor mNumberInputEditor;

    TextView mErrorPasswordTextView;

    /**
     * Replaced by the constructor argument and by setPassword.
     */
    String mPassword = "PASSWORD_PLACEHOLDER";

    /**
     * Created as a field initializer, before the constructor has found any views. It is attached
     * to the keyboard only later, in initListeners.
     */
    private View.OnClickListener mNumBoardOnClickListener = new PasswordKeypadListener(this);

    View.OnClickListener mOnNeutralButtonClickListener;

    public PasswordDialog(Context context, int theme, String password) {
        super(context, theme);
        mPassword = password;
        // initViews must run first, because initListeners attaches to the views it looks up.
        initViews();
        initListeners();
    }

    private void initListeners() {
        mNumberInputEditor.setOnEditorFullListener(new PasswordEditorFullListener(this));
        mNumberKeyboard.setClickListener(mNumBoardOnClickListener);
        findViewById(R.id.neutralButton).setOnClickListener(new PasswordNeutralClickListener(this));
    }

    private void initViews() {
        setContentView(R.layout.custom_password_dialog_layout);
        mErrorPasswordTextView = (TextView) findViewById(R.id.error_password_hint_textview);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mNumberKeyboard = (NumberKeyboard) findViewById(R.id.password_dialog_numberkeyboard);
        mNumberInputEditor = (NumberInputEditor) findViewById(R.id.password_dialog_input_editor);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public PasswordDialog setOnNeutralButtonClickListener(View.OnClickListener onNeutralButtonClickListener) {
        mOnNeutralButtonClickListener = onNeutralButtonClickListener;
        return this;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public PasswordDialog setTitle(String title) {
        // A null title leaves the layout's title unchanged.
        if (null != title) {
            mTitleTextView.setText(title);
        }
        return this;
    }
}
