package com.evrebex.scorpion.teams.injection.activity;

import dagger.android.DispatchingAndroidInjector;

/**
 * 注入器帮助类
 */

public final class MeetingActivityInjector implements d.b_2<DispatchingInjectorHolder> {
	/**
	 * Static setter that writes the field directly, so dispatchingAndroidInjector must stay
	 * visible from this package.
	 */
	public static void injectAndroidInjector(final DispatchingInjectorHolder instance,
			final DispatchingAndroidInjector<Object> androidInjector) {
		instance.dispatchingAndroidInjector = androidInjector;
	}
}
