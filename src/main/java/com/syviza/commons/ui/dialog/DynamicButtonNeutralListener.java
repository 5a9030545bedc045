package com.syviza.commons.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class DynamicButtonNeutralListener implements View.OnClickListener {

    final DynamicButtonDialog dialog;

    final DialogInterface.OnClickListener listener;

    DynamicButtonNeutralListener(DynamicButtonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Passes the dialog whose button was clicked with BUTTON3 (neutral). The listener must not
        // be null.
        this.listener.onClick(this.dialog, DialogInterface.BUTTON3);
    }

}
