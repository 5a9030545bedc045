/*
 * Posted by show; attaches the owning toast's staged view via handleShow.
 */
package com.syviza.commons.ui.toast;

class ShowRunnable implements Runnable {

	final DurationToast toast;

	ShowRunnable(DurationToast caller) {
		toast = caller;
	}

	@Override
	public void run() {
		toast.handleShow();
	}
}
