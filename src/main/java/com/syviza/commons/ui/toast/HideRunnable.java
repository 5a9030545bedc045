/*
 * Posted by show and hide; removes the owning toast's view.
 */
package com.syviza.commons.ui.toast;

class HideRunnable implements Runnable {

	final DurationToast toast;

	HideRunnable(DurationToast caller) {
		toast = caller;
	}

	@Override
	public void run() {
		toast.handleHide();
	}
}
