package com.evrebex.scorpion.teams.dagger.app.data;

import d.a.c_2;
import d.a.f_2;

public final class CacheFactory implements c_2<ScanVoteState> {
	private final ScanVoteState component;

	public CacheFactory(final ScanVoteState component) {
		this.component = component;
	}

	public static CacheFactory create(final ScanVoteState component) {
		return new CacheFactory(component);
	}

	/**
	 * Returns the ScanVoteState held since construction. The result of self() is discarded.
	 */
	public static ScanVoteState provideCache(final ScanVoteState component) {
		component.self();
		return f_2.b(component);
	}

	@Override
	public ScanVoteState get() {
		return provideCache(this.component);
	}
}
