/*
 * Dagger factory for BooleanFlag that returns the exact instance held in its field; the static
 * provideDataComponent can also be called directly without building a factory.
 */
package com.evrebex.scorpion.teams.dagger.app.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataComponentFactory implements Factory<BooleanFlag> {
	private final BooleanFlag component;

	public DataComponentFactory(final BooleanFlag component) {
		this.component = component;
	}

	public static DataComponentFactory create(final BooleanFlag component) {
		return new DataComponentFactory(component);
	}

	public static BooleanFlag provideDataComponent(final BooleanFlag component) {
		// self() is called but its result is dropped; only the original component is returned.
		component.self();
		return Preconditions.checkNotNullFromProvides(component);
	}

	@Override
	public BooleanFlag get() {
		return provideDataComponent(this.component);
	}
}
