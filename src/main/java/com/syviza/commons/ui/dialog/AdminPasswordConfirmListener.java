/*
 * Confirm-click handler for an AdminPasswordDialog that carries its own callback. When the field
 * text is non-empty and equals the dialog's expected password, the callback runs and the dialog
 * closes; otherwise the field shows the dialog's own error text.
 */
package com.syviza.commons.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

class AdminPasswordConfirmListener implements View.OnClickListener {

    final AdminPasswordDialog dialog;

    final DialogInterface.OnClickListener listener;

    AdminPasswordConfirmListener(AdminPasswordDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Accept only a non-empty password that matches the expected one
        if (!TextUtils.isEmpty(dialog.mPasswordEditText.getText().toString())
                && dialog.mPasswordEditText.getText().toString().equals(dialog.mPassword)) {
            // A null expected password never matches, since String.equals(null) is false, so the
            // error path is taken.
            if (listener != null) {
                listener.onClick(dialog, v.getId());
            }

            dialog.dismiss();

        } else {
            // Something was wrong about the password, show the error
            dialog.mPasswordEditText.setError(dialog.mErrorText);
        }
    }

}
