package com.evrebex.scorpion.teams.dagger.app.data;

import d.a.c_2;
import d.a.f_2;

public final class ServiceStartFactory implements c_2<AppInfo> {
	private final AppInfo component;

	public ServiceStartFactory(final AppInfo component) {
		this.component = component;
	}

	public static ServiceStartFactory create(final AppInfo component) {
		return new ServiceStartFactory(component);
	}

	/**
	 * Returns the AppInfo held since construction. The result of self() is not used.
	 */
	public static AppInfo provideStartedService(final AppInfo component) {
		component.self();
		return f_2.b(component);
	}

	@Override
	public AppInfo get() {
		return provideStartedService(this.component);
	}
}
