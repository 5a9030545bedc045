package com.evrebex.scorpion.teams.call.model;

import d.a.c_2;
import d.a.f_2;

public final class CallSessionFactory implements c_2<CallLimitStore> {
	private final CallLimitStore component;

	public CallSessionFactory(final CallLimitStore component) {
		this.component = component;
	}

	public static CallSessionFactory create(final CallLimitStore component) {
		return new CallSessionFactory(component);
	}

	/**
	 * Returns the very component it was given. The value that getStore() returns is not used.
	 */
	public static CallLimitStore provideCallSession(final CallLimitStore component) {
		component.getStore();
		return f_2.b(component);
	}

	@Override
	public CallLimitStore get() {
		return provideCallSession(this.component);
	}
}
