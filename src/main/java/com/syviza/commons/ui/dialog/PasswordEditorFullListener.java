/*
 * Checks the full entry from a NumberInputEditor against the PasswordDialog's password. A match
 * hides any visible error and, 200 ms later, clears the entry and closes the dialog. A mismatch
 * shows the error at once and clears the entry after 500 ms, so the wrong digits stay visible
 * briefly.
 */
package com.syviza.commons.ui.dialog;

import android.os.Handler;
import android.view.View;

import com.syviza.commons.ui.view.NumberInputEditor;

class PasswordEditorFullListener implements NumberInputEditor.OnEditorFullListener {

    final PasswordDialog dialog;

    PasswordEditorFullListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onEditorFull(String editorFullText) {
        // A null dialog password is treated as a mismatch.
        if (dialog.mPassword != null && editorFullText.equals(dialog.mPassword)) {
            if (dialog.mErrorPasswordTextView != null && dialog.mErrorPasswordTextView.isShown()) {
                dialog.mErrorPasswordTextView.setVisibility(View.INVISIBLE);
            }
            new Handler().postDelayed(new PasswordClearAndDismissTask(this), 200);
        } else {
            new Handler().postDelayed(new PasswordClearTextTask(this), 500);
            dialog.mErrorPasswordTextView.setVisibility(View.VISIBLE);
        }
    }

}
