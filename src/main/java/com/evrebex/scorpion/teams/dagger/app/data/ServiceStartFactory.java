/*
 * Supplies the AppInfo passed in at construction through provideStartedService, so every get()
 * returns that one object.
 */
package com.evrebex.scorpion.teams.dagger.app.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceStartFactory implements Factory<AppInfo> {
	private final AppInfo component;

	public ServiceStartFactory(final AppInfo component) {
		this.component = component;
	}

	public static ServiceStartFactory create(final AppInfo component) {
		return new ServiceStartFactory(component);
	}

	public static AppInfo provideStartedService(final AppInfo component) {
		// The value from self() goes unused; the method returns the component argument.
		component.self();
		return Preconditions.checkNotNullFromProvides(component);
	}

	@Override
	public AppInfo get() {
		return provideStartedService(this.component);
	}
}
