/*
 * Dagger factory yielding the ServerInitState it holds; providePreferenceStore calls self() on it,
 * checks that it is non-null and returns the same reference, which get() passes straight through.
 */
package com.evrebex.scorpion.teams.dagger.app.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceStoreFactory implements Factory<ServerInitState> {
	private final ServerInitState component;

	public PreferenceStoreFactory(final ServerInitState component) {
		this.component = component;
	}

	public static PreferenceStoreFactory create(final ServerInitState component) {
		return new PreferenceStoreFactory(component);
	}

	public static ServerInitState providePreferenceStore(final ServerInitState component) {
		component.self();
		// Returns the parameter itself, so repeated get() calls share one instance.
		return Preconditions.checkNotNullFromProvides(component);
	}

	@Override
	public ServerInitState get() {
		return providePreferenceStore(this.component);
	}
}
