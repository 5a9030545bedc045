/*
 * Runnable that, when run, dismisses the inner dialog held by a LoadingDialog.
 */
package com.syviza.commons.ui.dialog;

class LoadingDismissTask implements Runnable {

    final LoadingDialog dialog;

    LoadingDismissTask(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.mDialog.dismiss();
    }

}
