/*
 * Closes a builder-made AdminPasswordDialog on a cancel click, then forwards the click to the
 * builder's negative listener if one was set.
 */
package com.syviza.commons.ui.dialog;

import android.view.View;

class AdminPasswordBuilderCancelListener implements View.OnClickListener {

    final AdminPasswordDialog.Builder builder;

    final AdminPasswordDialog dialog;

    AdminPasswordBuilderCancelListener(AdminPasswordDialog.Builder builder, AdminPasswordDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (builder.mNegativeListener != null) {
            // The clicked view's id is passed as the which argument.
            builder.mNegativeListener.onClick(dialog, v.getId());
        }

    }

}
