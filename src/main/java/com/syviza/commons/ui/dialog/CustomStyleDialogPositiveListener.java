/*
 * Positive-button handler bound to a CustomStyleDialog and a callback fixed at construction; each
 * click passes the dialog with DialogInterface.BUTTON1.
 */
package com.syviza.commons.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class CustomStyleDialogPositiveListener implements View.OnClickListener {

    final CustomStyleDialog dialog;

    final DialogInterface.OnClickListener listener;

    CustomStyleDialogPositiveListener(CustomStyleDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The callback must be non-null, and the dialog stays open unless the callback closes it.
        this.listener.onClick(dialog, DialogInterface.BUTTON1);
    }

}
