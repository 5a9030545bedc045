/*
 * Supplies the injected NetworkState unchanged: get() passes the stored field to
 * provideConnectionManager, which touches it via self() and returns it through Dagger's non-null
 * check.
 */
package com.evrebex.scorpion.teams.dagger.app.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectionManagerFactory implements Factory<NetworkState> {
	private final NetworkState component;

	public ConnectionManagerFactory(final NetworkState component) {
		this.component = component;
	}

	public static ConnectionManagerFactory create(final NetworkState component) {
		return new ConnectionManagerFactory(component);
	}

	public static NetworkState provideConnectionManager(final NetworkState component) {
		component.self();
		// checkNotNullFromProvides throws NullPointerException when given null, so callers never
		// receive null.
		return Preconditions.checkNotNullFromProvides(component);
	}

	@Override
	public NetworkState get() {
		return provideConnectionManager(this.component);
	}
}
