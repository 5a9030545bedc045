package com.syviza.commons.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class DynamicButtonPositiveListener implements View.OnClickListener {

    final DynamicButtonDialog dialog;

    final DialogInterface.OnClickListener listener;

    DynamicButtonPositiveListener(DynamicButtonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The callback receives the dialog whose button was clicked. The listener must not be null.
        this.listener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }

}
