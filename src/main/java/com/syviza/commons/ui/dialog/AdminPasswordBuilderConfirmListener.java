/*
 * Checks the typed text against the dialog's expected password on a confirm click. On a match it
 * notifies the builder's positive listener and closes the dialog; otherwise it marks the field
 * with the builder's error text.
 */
package com.syviza.commons.ui.dialog;

import android.text.TextUtils;
import android.view.View;

class AdminPasswordBuilderConfirmListener implements View.OnClickListener {

    final AdminPasswordDialog.Builder builder;
    final AdminPasswordDialog dialog;

    AdminPasswordBuilderConfirmListener(AdminPasswordDialog.Builder builder,  AdminPasswordDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Accept only a non-empty password that matches the expected one
        if (!TextUtils.isEmpty(dialog.mPasswordEditText.getText().toString())
                && dialog.mPasswordEditText.getText().toString().equals(dialog.mPassword)) {
            if (builder.mPositiveListener != null) {
                builder.mPositiveListener.onClick(dialog, v.getId());
            }

            // Dismissal comes after the callback, so the listener still sees the dialog open with
            // the typed text in place.
            dialog.dismiss();

        } else {
            // Something was wrong about the password, show the error
            dialog.mPasswordEditText.setError(builder.mErrorText);
        }
    }

}
