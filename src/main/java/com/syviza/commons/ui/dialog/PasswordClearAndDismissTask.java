/*
 * Runnable posted after a correct password: clears the number editor, then dismisses the
 * PasswordDialog, reaching both through the editor-full listener.
 */
package com.syviza.commons.ui.dialog;

class PasswordClearAndDismissTask implements Runnable {
    final PasswordEditorFullListener editorListener;

    PasswordClearAndDismissTask(PasswordEditorFullListener editorListener) {
        this.editorListener = editorListener;
    }

    @Override
    public void run() {
        editorListener.dialog.mNumberInputEditor.clearText();
        editorListener.dialog.dismiss();
    }
}
