package com.evrebex.scorpion.teams.dagger.app.data;

import d.a.c_2;
import d.a.f_2;

public final class PreferenceStoreFactory implements c_2<ServerInitState> {
	private final ServerInitState component;

	public PreferenceStoreFactory(final ServerInitState component) {
		this.component = component;
	}

	public static PreferenceStoreFactory create(final ServerInitState component) {
		return new PreferenceStoreFactory(component);
	}

	/**
	 * Returns the ServerInitState held since construction, the same one on every call. The result
	 * of self() is discarded.
	 */
	public static ServerInitState providePreferenceStore(final ServerInitState component) {
		component.self();
		return f_2.b(component);
	}

	@Override
	public ServerInitState get() {
		return providePreferenceStore(this.component);
	}
}
