package com.evrebex.scorpion.teams.dagger.app.data;

import d.a.c_2;
import d.a.f_2;

public final class DataComponentFactory implements c_2<BooleanFlag> {
	private final BooleanFlag component;

	public DataComponentFactory(final BooleanFlag component) {
		this.component = component;
	}

	public static DataComponentFactory create(final BooleanFlag component) {
		return new DataComponentFactory(component);
	}

	/**
	 * Returns the same BooleanFlag instance passed to the constructor. The result of self() is
	 * discarded.
	 */
	public static BooleanFlag provideDataComponent(final BooleanFlag component) {
		component.self();
		return f_2.b(component);
	}

	@Override
	public BooleanFlag get() {
		return provideDataComponent(this.component);
	}
}
