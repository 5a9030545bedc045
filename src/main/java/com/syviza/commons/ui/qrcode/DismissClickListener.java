/*
 * Click handler that closes the given QR popup; setQrcodeUnEnable installs it on the error button.
 */
package com.syviza.commons.ui.qrcode;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final QrcodePopWindow popWindow;

    DismissClickListener(QrcodePopWindow qrcodePopWindow) {
        popWindow = qrcodePopWindow;
    }

    @Override public void onClick(View v) {
        popWindow.dismiss();
    }
}
