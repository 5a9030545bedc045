package com.evrebex.scorpion.teams.injection.subcomponent;

import java.util.concurrent.ScheduledExecutorService;

import d.a.c_2;
import d.a.f_2;

public final class BackgroundExecutorFactory implements c_2<ScheduledExecutorService> {
	private final ThreadPoolsHolder module;

	public BackgroundExecutorFactory(final ThreadPoolsHolder module) {
		this.module = module;
	}

	public static BackgroundExecutorFactory create(final ThreadPoolsHolder module) {
		return new BackgroundExecutorFactory(module);
	}

	/**
	 * This reads getScheduledExecutor(), and the foreground factory reads getServiceExecutor().
	 * Both return the same type, so a mix-up still compiles.
	 */
	public static ScheduledExecutorService provideBackgroundExecutor(final ThreadPoolsHolder module) {
		return f_2.b(module.getScheduledExecutor());
	}

	@Override
	public ScheduledExecutorService get() {
		return provideBackgroundExecutor(this.module);
	}
}
