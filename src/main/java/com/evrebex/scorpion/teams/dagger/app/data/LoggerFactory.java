/*
 * Factory that returns its stored RiskControlState on every get(), via provideLogger, which calls
 * self() and applies Dagger's non-null check before returning the argument itself.
 */
package com.evrebex.scorpion.teams.dagger.app.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Factory<RiskControlState> {
	private final RiskControlState component;

	public LoggerFactory(final RiskControlState component) {
		this.component = component;
	}

	public static LoggerFactory create(final RiskControlState component) {
		return new LoggerFactory(component);
	}

	public static RiskControlState provideLogger(final RiskControlState component) {
		component.self();
		// The argument, not the result of self(), is what gets returned.
		return Preconditions.checkNotNullFromProvides(component);
	}

	@Override
	public RiskControlState get() {
		return provideLogger(this.component);
	}
}
