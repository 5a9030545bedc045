/*
 * Cancel-click handler that holds its own callback instead of reading one from a builder. It
 * dismisses the dialog, then calls the callback, if non-null, with the clicked view's id.
 */
package com.syviza.commons.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class AdminPasswordCancelListener implements View.OnClickListener {

    final AdminPasswordDialog dialog;

    final DialogInterface.OnClickListener listener;

    AdminPasswordCancelListener(AdminPasswordDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(dialog, v.getId());
        }

    }

}
