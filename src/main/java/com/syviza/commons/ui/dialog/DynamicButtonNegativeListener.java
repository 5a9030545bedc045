package com.syviza.commons.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class DynamicButtonNegativeListener implements View.OnClickListener {

    final DynamicButtonDialog dialog;

    final DialogInterface.OnClickListener listener;

    DynamicButtonNegativeListener(DynamicButtonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Passes the dialog whose button was clicked with BUTTON_NEGATIVE. The listener must not
        // be null.
        this.listener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
    }

}
