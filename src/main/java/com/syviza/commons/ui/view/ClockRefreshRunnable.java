/*
 * Wraps a call to the clock view's onTimeChanged in a Runnable so it can be run later.
 */
package com.syviza.commons.ui.view;

class ClockRefreshRunnable implements Runnable {

	final ClockTextView clockView;

	ClockRefreshRunnable(ClockTextView clockView) {
		this.clockView = clockView;
	}

	@Override
	public void run() {
		clockView.onTimeChanged();
	}
}
