/*
 * Positive-button handler that passes the dialog and DialogInterface.BUTTON1 to the builder's
 * positive callback without closing the dialog itself.
 */
package com.syviza.commons.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class CustomStyleBuilderPositiveListener implements View.OnClickListener {

    final CustomStyleDialog.Builder builder;

    final Dialog dialog;

    CustomStyleBuilderPositiveListener(CustomStyleDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The callback is read from the builder at click time, not at construction.
        this.builder.mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON1);
    }

}
