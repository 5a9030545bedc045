/*
 * Reacts to the lock checkbox. Checking it switches the panel into password entry, which also asks
 * for the keypad. Unchecking it hides the password display, relabels the box, and reports a cancel
 * so the manager clears its stored password. The callback also runs when code calls setChecked and
 * the state changes.
 */
package com.syviza.commons.ui.qrcode;

import android.view.View;
import android.widget.CompoundButton;

import com.syviza.commons.ui.R;

class PwdCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final QrcodePopWindow popWindow;

    PwdCheckChangeListener(QrcodePopWindow qrcodePopWindow) {
        popWindow = qrcodePopWindow;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            popWindow.mQrcodePwdCheckBox.setText(R.string.qrcode_unlock);
            popWindow.inputPwdStatus();
        } else {
            popWindow.mQrcodePwdInfoLayout.setVisibility(View.GONE);
            popWindow.mQrcodePwdCheckBox.setText(R.string.qrcode_lock);
            if (popWindow.mOnQrcodeListener != null) {
                popWindow.mOnQrcodeListener.onPasswordSetCancel();
            }
        }
    }
}
