/*
 * A dialog that inflates the message layout and keeps a handle to its message TextView.
 * Builder.create stores the view both in the static mMessageTextView, which every create
 * overwrites, and in the new dialog's own field. It then runs the base init.
 */
package com.syviza.commons.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syviza.commons.ui.R;

/**
 * 首选的Dialog
 */
public class MessageDialog extends CustomStyleDialog {
    /** 消息内容 */
    protected static TextView mMessageTextView;

    /** 本对话框自己的消息内容 */
    protected TextView mDialogMessageTextView;

    protected MessageDialog(Context context) {
        super(context);
    }

    protected MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 获取MessageTextView
     *
     * @return 返回MessageTextView
     */
    public TextView getMessageTextView() {
        // Returns this dialog's own message view; dialogs built elsewhere fall back to the shared
        // static field.
        return mDialogMessageTextView != null ? mDialogMessageTextView : mMessageTextView;
    }

    public static class Builder extends CustomStyleDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public MessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) (mDialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // instantiate the classicdialog
            MessageDialog dialog = new MessageDialog(mDialogContext, R.style.SyviZaDialog);
            View layout = inflater.inflate(R.layout.message_dialog_layout, null);

            // The static field holds the view of the last dialog built by any builder. The
            // per-instance copy keeps this dialog tied to its own view.
            mMessageTextView = (TextView) layout.findViewById(R.id.message);
            dialog.mDialogMessageTextView = mMessageTextView;

            init(layout, dialog);
            return dialog;
        }
    }
}
