/*
 * Provides the PermissionDialogState given to the constructor; create() and the constructor are
 * equivalent, and get() forwards the field to provideNetworkClient.
 */
package com.evrebex.scorpion.teams.dagger.app.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkClientFactory implements Factory<PermissionDialogState> {
	private final PermissionDialogState component;

	public NetworkClientFactory(final PermissionDialogState component) {
		this.component = component;
	}

	public static NetworkClientFactory create(final PermissionDialogState component) {
		return new NetworkClientFactory(component);
	}

	public static PermissionDialogState provideNetworkClient(final PermissionDialogState component) {
		// The result of self() is thrown away; a null component raises NullPointerException here
		// instead of in Preconditions.
		component.self();
		return Preconditions.checkNotNullFromProvides(component);
	}

	@Override
	public PermissionDialogState get() {
		return provideNetworkClient(this.component);
	}
}
