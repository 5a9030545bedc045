/*
 * Dagger factory that hands out the one CallLimitStore given to its constructor; get() delegates
 * to the static provideCallSession.
 */
package com.evrebex.scorpion.teams.call.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallSessionFactory implements Factory<CallLimitStore> {
	private final CallLimitStore component;

	public CallSessionFactory(final CallLimitStore component) {
		this.component = component;
	}

	public static CallSessionFactory create(final CallLimitStore component) {
		return new CallSessionFactory(component);
	}

	public static CallLimitStore provideCallSession(final CallLimitStore component) {
		// The getStore() result is discarded; a null component fails here with
		// NullPointerException before the Preconditions check runs.
		component.getStore();
		return Preconditions.checkNotNullFromProvides(component);
	}

	@Override
	public CallLimitStore get() {
		return provideCallSession(this.component);
	}
}
