/*
 * Shared click handler for the panel's password field, the shown password text and the retry
 * button. Tapping the field asks the listener to open the keypad next to the panel, using the
 * panel's stored gravity, size and bottom margin. Tapping the shown password hides it and returns
 * to editing. Retry is forwarded to the listener, and no listener means nothing happens.
 */
package com.syviza.commons.ui.qrcode;

import android.view.View;

import com.syviza.commons.ui.R;

class PopViewClickListener implements View.OnClickListener {
    final QrcodePopWindow popWindow;

    PopViewClickListener(QrcodePopWindow qrcodePopWindow) {
        popWindow = qrcodePopWindow;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.qrcode_pwd_edittext) {
            if (popWindow.mOnQrcodeListener != null) {
                popWindow.mOnQrcodeListener
                        .onPasswordButtonClick(popWindow.mGravity, popWindow.mWidth, popWindow.mHeight,
                                popWindow.mMarginBottom);
            }
        } else if (id == R.id.qrcode_pwd_info) {
            popWindow.mQrcodePwdInfoLayout.setVisibility(View.GONE);
            popWindow.inputPwdStatus();
        } else if (id == R.id.qrcode_error_retry_buton) {
            if (popWindow.mOnQrcodeListener != null) {
                popWindow.mOnQrcodeListener.onRetryButtonClick();
            }
        }
    }
}
