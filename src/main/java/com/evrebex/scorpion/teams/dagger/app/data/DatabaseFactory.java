package com.evrebex.scorpion.teams.dagger.app.data;

import d.a.c_2;
import d.a.f_2;

public final class DatabaseFactory implements c_2<VoteStore> {
	private final VoteStore component;

	public DatabaseFactory(final VoteStore component) {
		this.component = component;
	}

	public static DatabaseFactory create(final VoteStore component) {
		return new DatabaseFactory(component);
	}

	/**
	 * Returns the VoteStore held since construction. The value from self() is not used.
	 */
	public static VoteStore provideDatabase(final VoteStore component) {
		component.self();
		return f_2.b(component);
	}

	@Override
	public VoteStore get() {
		return provideDatabase(this.component);
	}
}
