package com.evrebex.scorpion.teams.injection.activity;

import dagger.android.DispatchingAndroidInjector;

/**
 * 注入器帮助类
 */

public final class MeetingActivityInjector implements dagger.MembersInjector<DispatchingInjectorHolder> {
	/**
	 * Static setter that writes the field directly, so dispatchingAndroidInjector must stay
	 * visible from this package.
	 */
	public static void injectAndroidInjector(final DispatchingInjectorHolder instance,
			final DispatchingAndroidInjector<Object> androidInjector) {
		instance.dispatchingAndroidInjector = androidInjector;
	}

	/**
	 * Holds no provider of its own: the component passes its injector to injectAndroidInjector.
	 */
	@Override
	public void injectMembers(final DispatchingInjectorHolder instance) {
	}
}
