/*
 * Click handler for the network-error retry button that forwards the tap to the panel's listener
 * and does nothing when no listener is set.
 */
package com.syviza.commons.ui.qrcode;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final QrcodePopWindow popWindow;

    RetryClickListener(QrcodePopWindow qrcodePopWindow) {
        popWindow = qrcodePopWindow;
    }

    @Override public void onClick(View v) {
        if (popWindow.mOnQrcodeListener != null) {
            popWindow.mOnQrcodeListener.onRetryButtonClick();
        }
    }
}
