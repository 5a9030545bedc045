/*
 * Maps keypad button ids to actions on the share manager. Digits and backspace become key codes
 * typed into the panel's password field. OK sends Enter to commit the password, and cancel
 * restores the panel to the manager's stored password state. Only OK and cancel close the keypad
 * afterwards; the other keys leave it open. An id that matches no button is ignored.
 */
package com.syviza.commons.ui.qrcode;

import android.view.KeyEvent;
import android.view.View;

import com.syviza.commons.ui.R;

class NumBoardClickListener implements View.OnClickListener {
    final BaseQrcodeShareManager shareManager;

    NumBoardClickListener(BaseQrcodeShareManager baseQrcodeShareManager) {
        shareManager = baseQrcodeShareManager;
    }

    @Override public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.num_cancel) {
            // The display is restored from the last committed state, not from the typed text, so
            // edits made while the keypad was open are not shown as the password.
            shareManager.mQrcodePopWindow.cancelPwdSetting(shareManager.mIsPwd, shareManager.mPassword);
            shareManager.mNumKeyboardPopWindow.dismiss();
        } else if (id == R.id.num_ok) {
            // Enter makes the panel commit the field's trimmed text, or the default when it is
            // empty, and report it back through onPasswordSetOver.
            shareManager.onKeyDown(KeyEvent.KEYCODE_ENTER);
            shareManager.mNumKeyboardPopWindow.dismiss();
        } else if (id == R.id.num_0) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_0);
        } else if (id == R.id.num_1) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_1);
        } else if (id == R.id.num_2) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_2);
        } else if (id == R.id.num_3) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_3);
        } else if (id == R.id.num_4) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_4);
        } else if (id == R.id.num_5) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_5);
        } else if (id == R.id.num_6) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_6);
        } else if (id == R.id.num_7) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_7);
        } else if (id == R.id.num_8) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_8);
        } else if (id == R.id.num_9) {
            shareManager.onKeyDown(KeyEvent.KEYCODE_9);
        } else if (id == R.id.num_back) {
            // KEYCODE_DEL is replayed on the field and deletes like a hardware backspace.
            shareManager.onKeyDown(KeyEvent.KEYCODE_DEL);
        }
    }
}
