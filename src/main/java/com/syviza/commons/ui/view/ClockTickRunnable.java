/*
 * Formats the current time with the clock view's shared date format and sets the view's text only
 * when the new string differs from what is shown.
 */
package com.syviza.commons.ui.view;

import java.util.Date;

class ClockTickRunnable implements Runnable {

	final ClockTextView clockView;

	ClockTickRunnable(ClockTextView clockView) {
		this.clockView = clockView;
	}

	@Override
	public void run() {

		long now = new Date().getTime();
		String timeText = clockView.mSimpleDateFormat.format(new Date(now));

		// Skipping equal text avoids a setText call, and its redraw, on ticks where the displayed
		// value does not change.
		if (!timeText.equals(clockView.getText().toString())) {
			clockView.setText(timeText);
		}
	}
}
