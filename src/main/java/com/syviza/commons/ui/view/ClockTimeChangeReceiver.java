/*
 * Broadcast receiver that calls the clock view's onTimeChanged on every intent it receives, and on
 * a time zone change replaces the view's shared formatter with one built from its pattern field
 * regular.
 */
package com.syviza.commons.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;

class ClockTimeChangeReceiver extends BroadcastReceiver {

	final ClockTextView clockView;

	ClockTimeChangeReceiver(ClockTextView clockView) {
		super();
		this.clockView = clockView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		clockView.onTimeChanged();

		String tz = intent.getAction();
		if (Intent.ACTION_TIMEZONE_CHANGED.equals(tz)) {
			// A SimpleDateFormat takes the default time zone in effect when it is built, so the
			// old formatter would keep the previous zone.
			clockView.mSimpleDateFormat = new SimpleDateFormat(clockView.regular);
		}
	}
}
