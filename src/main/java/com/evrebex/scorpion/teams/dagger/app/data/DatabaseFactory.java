/*
 * Gives Dagger the VoteStore supplied at construction; each get() returns that same object through
 * provideDatabase.
 */
package com.evrebex.scorpion.teams.dagger.app.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<VoteStore> {
	private final VoteStore component;

	public DatabaseFactory(final VoteStore component) {
		this.component = component;
	}

	public static DatabaseFactory create(final VoteStore component) {
		return new DatabaseFactory(component);
	}

	public static VoteStore provideDatabase(final VoteStore component) {
		// A null VoteStore fails on this call, so the check on the next line is only reached with
		// a non-null value.
		component.self();
		return Preconditions.checkNotNullFromProvides(component);
	}

	@Override
	public VoteStore get() {
		return provideDatabase(this.component);
	}
}
