/*
 * Dagger factory that always supplies the ScanVoteState it was built with, routing get() through
 * the static provideCache.
 */
package com.evrebex.scorpion.teams.dagger.app.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheFactory implements Factory<ScanVoteState> {
	private final ScanVoteState component;

	public CacheFactory(final ScanVoteState component) {
		this.component = component;
	}

	public static CacheFactory create(final ScanVoteState component) {
		return new CacheFactory(component);
	}

	public static ScanVoteState provideCache(final ScanVoteState component) {
		// The return value of self() is ignored; calling it makes a null component throw right
		// here.
		component.self();
		return Preconditions.checkNotNullFromProvides(component);
	}

	@Override
	public ScanVoteState get() {
		return provideCache(this.component);
	}
}
