/*
 * A dialog with a single text input. Builder.create inflates the edit-text layout, gives the same
 * EditText to both the builder and the new dialog, and then runs init. During init,
 * initMiddleContentView fills the middle area: a custom content view replaces it; otherwise the
 * message and the builder's hint are applied. The instance getters return null, and the setters do
 * nothing, while no EditText is attached.
 */
package com.syviza.commons.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.commons.ui.R;

/**
 * @Description 编辑框的弹框
 */
public class EditTextDialog extends CustomStyleDialog {
    /** 输入Edit */
    private EditText mEditText;

    protected EditTextDialog(Context context) {
        super(context);
    }

    protected EditTextDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns null before Builder.create has assigned the edit text of this dialog.
     */
    public String getEditHintContent() {
        if (mEditText != null) {
            // Converts the CharSequence hint to a String. For example, after setHint("Name") this
            // returns "Name".
            return mEditText.getHint().toString();
        } else {
            return null;
        }
    }

    /**
     * 获取相应的输入框
     *
     * @return 输入框
     */
    public EditText getEditText() {
        return mEditText;
    }

    /**
     * 获取输入框内容
     *
     * @return
     */
    public String getEditTextContent() {
        if (mEditText != null) {
            // Returns the text currently typed, as a plain String.
            return mEditText.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * 设置输入框内容
     *
     * @param strId
     */
    public void setEditTextContent(int strId) {
        // The int overloads take string resource ids, and the EditText resolves them.
        if (mEditText != null) {
            mEditText.setText(strId);
        }
    }

    /**
     * 设置输入框默认提示
     *
     * @param strId
     */
    public void setEditTextHint(int strId) {
        if (mEditText != null) {
            mEditText.setHint(strId);
        }
    }

    /**
     * 设置焦点位置
     *
     * @param indexPos
     */
    public void setEditTextSelection(int indexPos) {
        // indexPos is a character offset into the current text and must lie between 0 and its
        // length.
        if (mEditText != null) {
            mEditText.setSelection(indexPos);
        }

    }

    /**
     * 设置输入框内容
     *
     * @param strInput
     */
    public void setEditTextContent(String strInput) {
        if (mEditText != null) {
            mEditText.setText(strInput);
        }
    }

    /**
     * 设置输入框默认提示
     *
     * @param strInput
     */
    public void setEditTextHint(String strInput) {
        if (mEditText != null) {
            mEditText.setHint(strInput);
        }
    }

    /**
     * mEditHint is set through setHint and applied only when no custom content view is given.
     */
    public static class Builder extends CustomStyleDialog.Builder {
        /** 输入框的默认提示 */
        public String mEditHint;
        /** 当前构建弹框的输入框 */
        private EditText mEditText;

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected void initMiddleContentView(View layout) {
            // A custom content view replaces every child of the content container, so the message
            // and hint steps in the else branch are skipped.
            if (mContentView != null) {
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(mContentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                if (mDialogMessage != null) {
                    TextView msgTxtView = (TextView) layout.findViewById(R.id.message);
                    // The scrolling movement method lets a long message scroll inside the
                    // TextView.
                    msgTxtView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    msgTxtView.setText(mDialogMessage);
                } else {
                    // if no message set
                    ((TextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
                }

                // A null hint leaves the hint defined in the layout. Here the builder's edit text is
                // used without a null check, so create() assigns it before init.
                if (mEditHint != null) {
                    mEditText.setHint(mEditHint);
                }
            }
        }

        public Builder setHint(String hint) {
            this.mEditHint = hint;
            return this;
        }

        @Override
        public EditTextDialog create() {
            LayoutInflater inflater = (LayoutInflater) (mDialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // instantiate the classicdialog
            EditTextDialog dialog = new EditTextDialog(mDialogContext, R.style.SyviZaDialog);
            View layout = inflater.inflate(R.layout.dialog_editext_layout, null);

            // The builder needs this view when it applies the hint during init, and the dialog
            // needs it for its getters and setters. So this assignment must stay before init.
            mEditText = (EditText) layout.findViewById(R.id.edit_text);
            dialog.mEditText = mEditText;

            init(layout, dialog);
            return dialog;
        }
    }
}
