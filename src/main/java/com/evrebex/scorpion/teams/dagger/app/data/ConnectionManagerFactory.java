package com.evrebex.scorpion.teams.dagger.app.data;

import d.a.c_2;
import d.a.f_2;

public final class ConnectionManagerFactory implements c_2<NetworkState> {
	private final NetworkState component;

	public ConnectionManagerFactory(final NetworkState component) {
		this.component = component;
	}

	public static ConnectionManagerFactory create(final NetworkState component) {
		return new ConnectionManagerFactory(component);
	}

	/**
	 * Returns the NetworkState instance held since construction, unchanged. The value from self()
	 * is discarded.
	 */
	public static NetworkState provideConnectionManager(final NetworkState component) {
		component.self();
		return f_2.b(component);
	}

	@Override
	public NetworkState get() {
		return provideConnectionManager(this.component);
	}
}
