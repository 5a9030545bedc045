/*
 * Neutral-button handler of a PasswordDialog: closes the dialog, then calls the dialog's optional
 * neutral listener, a plain View.OnClickListener, with the clicked view.
 */
package com.syviza.commons.ui.dialog;

import android.view.View;

class PasswordNeutralClickListener implements View.OnClickListener {
    final PasswordDialog dialog;

    PasswordNeutralClickListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.mOnNeutralButtonClickListener != null) {
            dialog.mOnNeutralButtonClickListener.onClick(v);
        }
    }

}
