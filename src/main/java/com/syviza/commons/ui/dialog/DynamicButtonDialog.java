/*
 * A deprecated message dialog whose neutral, positive and negative buttons are changed after
 * creation. Builder.create inflates the message layout, copies the builder's three button texts
 * into the new dialog, and binds that dialog's own three buttons. The setters then store a
 * button's text, change its label and wrap its click listener. updateButtonView shows a button
 * only when its stored text is non-empty. Every setter is guarded by the static mDialog field,
 * which all instances share.
 */
package com.syviza.commons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syviza.commons.ui.R;

/**
 * Dialog按钮可动态配置
 *
 */
@Deprecated
public class DynamicButtonDialog extends MessageDialog {
    /**
     * Deprecated. Builder.create assigns the static dialog field and the button fields of the
     * instance it creates, so the setters below act on that instance's own buttons.
     */
    private Context mContent;
    /**
     * All instances share this field. The setters test it, not their own buttons, so they do
     * nothing while it is null.
     */
    static Dialog mDialog;

    /**
     * Stays null until Builder.initView runs for this instance, so the getters return null before
     * create() has set it up.
     */
    private Button mNeutralButton;

    private Button mPositiveButton;

    private Button mNegativeButton;

    private String mNeutralButtonText;

    private String mPositiveButtonText;

    private String mNegativeButtonText;

    /**
     * The context is kept so the int setters can turn string resource ids into text.
     */
    protected DynamicButtonDialog(Context context, int theme) {
        super(context, theme);
        this.mContent = context;
    }

    protected DynamicButtonDialog(Context context) {
        super(context);
        this.mContent = context;
    }

    public Button getNegativeButton() {
        return mNegativeButton;
    }

    public Button getNeutralButton() {
        return mNeutralButton;
    }

    public Button getPositiveButton() {
        return mPositiveButton;
    }

    /**
     * Resolves the string resource and hands off to the String overload, so the same guard and
     * empty-text rules apply.
     */
    public void setNegativeButtonListeren(int textId, DialogInterface.OnClickListener listener) {
        String text = mContent.getString(textId);
        setNegativeButtonListeren(text, listener);
    }

    public void setNeutralButtonListeren(int textId, DialogInterface.OnClickListener listener) {
        String text = mContent.getString(textId);
        setNeutralButtonListeren(text, listener);
    }

    public void setPositiveButtonListeren(int textId, DialogInterface.OnClickListener listener) {
        String text = mContent.getString(textId);
        setPositiveButtonListeren(text, listener);
    }

    /**
     * 更新按钮的背景，如果有两个按钮，或者三个的时候
     */
    @Override
    public void updateButtonView() {
        // Neutral takes the single-button background only when both other texts are empty. For
        // example, neutral "OK" alone gets dialog_single_btn_selector, while neutral "Later" with
        // positive "Yes" gets dialog_neu_btn_selector. The buttons must already be bound by
        // Builder.initView.
        if (TextUtils.isEmpty(mNeutralButtonText)) {
            mNeutralButton.setVisibility(View.GONE);
        } else {
            mNeutralButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mPositiveButtonText) && TextUtils.isEmpty(mNegativeButtonText)) {
                mNeutralButton.setBackgroundResource(R.drawable.dialog_single_btn_selector);
            } else {
                mNeutralButton.setBackgroundResource(R.drawable.dialog_neu_btn_selector);
            }
        }

        // Visibility follows the stored text, not the label. After a setter is given empty text,
        // the button is hidden here, though its old label remains.
        if (!TextUtils.isEmpty(mPositiveButtonText)) {
            mPositiveButton.setVisibility(View.VISIBLE);
        } else {
            mPositiveButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mNegativeButtonText)) {
            mNegativeButton.setVisibility(View.VISIBLE);
        } else {
            mNegativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The text is stored even when empty, but the label changes only for non-empty text. A null
     * listener keeps whatever click handler was set before.
     */
    public void setNegativeButtonListeren(String text, DialogInterface.OnClickListener listener) {
        if (mDialog != null) {
            this.mNegativeButtonText = text;
            if (!TextUtils.isEmpty(text)) {
                mNegativeButton.setText(text);
            }

            if (listener != null) {
                mNegativeButton.setOnClickListener(new DynamicButtonNegativeListener(this, listener));
            }
        }
    }

    public void setNeutralButtonListeren(String text, DialogInterface.OnClickListener listener) {
        if (mDialog != null) {
            this.mNeutralButtonText = text;
            if (!TextUtils.isEmpty(mNeutralButtonText)) {
                mNeutralButton.setText(text);
            }

            if (listener != null) {
                mNeutralButton.setOnClickListener(new DynamicButtonNeutralListener(this, listener));
            }
        }
    }

    public void setPositiveButtonListeren(String text, DialogInterface.OnClickListener listener) {
        if (mDialog != null) {
            this.mPositiveButtonText = text;

            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                mPositiveButton.setText(text);
            }

            if (listener != null) {
                mPositiveButton.setOnClickListener(new DynamicButtonPositiveListener(this, listener));
            }
        }
    }

    public static class Builder extends MessageDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public DynamicButtonDialog create() {
            LayoutInflater inflater = (LayoutInflater) (mDialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // instantiate the classicdialog
            DynamicButtonDialog dialog = new DynamicButtonDialog(mDialogContext, R.style.SyviZaDialog);
            // The message view is put both in the shared static field and in this dialog's own
            // field, so getMessageTextView returns this dialog's view.
            View layout = inflater.inflate(R.layout.message_dialog_layout, null);

            mMessageTextView = (TextView) layout.findViewById(R.id.message);
            dialog.mDialogMessageTextView = mMessageTextView;

            mDialog = dialog;
            // The texts are copied before initView, so the instance holds the builder's button
            // texts by the time the buttons are bound.
            dialog.mPositiveButtonText = mPositiveButtonText;
            dialog.mNegativeButtonText = mNegativeButtonText;
            dialog.mNeutralButtonText = mNeutralButtonText;
            initView(layout, dialog);
            return dialog;
        }

        private void initView(View rootView, Dialog dialog) {
            // Runs the base setup first, then binds this instance's three buttons from the same
            // inflated layout, replacing their null defaults.
            super.init(rootView, dialog);
            DynamicButtonDialog dynamicDialog = (DynamicButtonDialog) dialog;
            dynamicDialog.mPositiveButton = (Button) rootView.findViewById(R.id.positiveButton);
            dynamicDialog.mNeutralButton = (Button) rootView.findViewById(R.id.neutralButton);
            dynamicDialog.mNegativeButton = (Button) rootView.findViewById(R.id.negativeButton);
        }
    }
}
