/*
 * Dagger factory that obtains a CallEngine from a CallModule; get() asks the module afresh via
 * provideCallManager each time, so whether instances are shared depends on provideCallEngine.
 */
package com.evrebex.scorpion.teams.injection.module.call;

import com.evrebex.scorpion.teams.libs.call.CallEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallManagerFactory implements Factory<CallEngine> {
	private final CallModule component;

	public CallManagerFactory(final CallModule component) {
		this.component = component;
	}

	public static CallManagerFactory create(final CallModule component) {
		return new CallManagerFactory(component);
	}

	public static CallEngine provideCallManager(final CallModule component) {
		// A null from provideCallEngine throws NullPointerException here rather than reaching
		// injected code.
		return Preconditions.checkNotNullFromProvides(component.provideCallEngine());
	}

	@Override
	public CallEngine get() {
		return provideCallManager(this.component);
	}
}
