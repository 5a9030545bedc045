package com.evrebex.scorpion.teams.dagger.app.data;

import d.a.c_2;
import d.a.f_2;

public final class LoggerFactory implements c_2<RiskControlState> {
	private final RiskControlState component;

	public LoggerFactory(final RiskControlState component) {
		this.component = component;
	}

	public static LoggerFactory create(final RiskControlState component) {
		return new LoggerFactory(component);
	}

	/**
	 * Returns the same RiskControlState passed to the constructor on every call. The value from
	 * self() is unused.
	 */
	public static RiskControlState provideLogger(final RiskControlState component) {
		component.self();
		return f_2.b(component);
	}

	@Override
	public RiskControlState get() {
		return provideLogger(this.component);
	}
}
