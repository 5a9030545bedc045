/*
 * Click handler that only dismisses its UpdateDialog; downloadlFail installs it on the negative
 * button.
 */
package com.syviza.commons.ui.dialog;

import android.view.View;

class UpdateDismissListener implements View.OnClickListener {
    final UpdateDialog dialog;

    UpdateDismissListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
