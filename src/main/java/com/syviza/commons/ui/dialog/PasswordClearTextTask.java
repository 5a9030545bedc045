/*
 * Runnable posted after a wrong password to empty the dialog's number editor while leaving the
 * dialog open.
 */
package com.syviza.commons.ui.dialog;

class PasswordClearTextTask implements Runnable {
    final PasswordEditorFullListener editorListener;

    PasswordClearTextTask(PasswordEditorFullListener editorListener) {
        this.editorListener = editorListener;
    }

    @Override
    public void run() {
        editorListener.dialog.mNumberInputEditor.clearText();
    }
}
