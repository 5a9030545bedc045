/*
 * Turns taps on the keypad of a PasswordDialog into key presses. The tapped view's id is mapped to
 * a digit or delete key code, and a synthetic ACTION_DOWN event is fed to the dialog's number
 * editor.
 */
package com.syviza.commons.ui.dialog;

import android.view.KeyEvent;
import android.view.View;

import com.syviza.commons.ui.R;

class PasswordKeypadListener implements View.OnClickListener {

    final PasswordDialog dialog;

    PasswordKeypadListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int keyCode;
        // Library resource ids are not constants, so no switch here
        if (id == R.id.num_0) {
            keyCode = KeyEvent.KEYCODE_0;
        } else if (id == R.id.num_1) {
            keyCode = KeyEvent.KEYCODE_1;
        } else if (id == R.id.num_2) {
            keyCode = KeyEvent.KEYCODE_2;
        } else if (id == R.id.num_3) {
            keyCode = KeyEvent.KEYCODE_3;
        } else if (id == R.id.num_4) {
            keyCode = KeyEvent.KEYCODE_4;
        } else if (id == R.id.num_5) {
            keyCode = KeyEvent.KEYCODE_5;
        } else if (id == R.id.num_6) {
            keyCode = KeyEvent.KEYCODE_6;
        } else if (id == R.id.num_7) {
            keyCode = KeyEvent.KEYCODE_7;
        } else if (id == R.id.num_8) {
            keyCode = KeyEvent.KEYCODE_8;
        } else if (id == R.id.num_9) {
            keyCode = KeyEvent.KEYCODE_9;
        } else if (id == R.id.num_back) {
            keyCode = KeyEvent.KEYCODE_DEL;
        } else {
            // Any other view id falls back to KEYCODE_A; what that key does is decided by the
            // editor's onKeyDown.
            keyCode = KeyEvent.KEYCODE_A;
        }

        // Only a down event is built and sent; no matching ACTION_UP follows.
        final KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        dialog.mNumberInputEditor.onKeyDown(keyCode, keyEvent);
    }

}
