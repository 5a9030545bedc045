/*
 * Negative-button handler for a builder-made dialog: calls the builder's negative callback, if
 * set, with DialogInterface.BUTTON2, then dismisses the dialog.
 */
package com.syviza.commons.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class CustomStyleBuilderNegativeListener implements View.OnClickListener {

    final CustomStyleDialog.Builder builder;

    final Dialog dialog;

    CustomStyleBuilderNegativeListener(CustomStyleDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.builder.mNegativeButtonClickListener != null) {
            this.builder.mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON2);
        }
        // Dismissal runs whether or not a callback was set.
        dialog.dismiss();
    }

}
