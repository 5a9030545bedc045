package com.evrebex.scorpion.teams.injection.subcomponent;

import java.util.concurrent.ScheduledExecutorService;

import d.a.c_2;
import d.a.f_2;

public final class ForegroundExecutorFactory implements c_2<ScheduledExecutorService> {
	private final ThreadPoolsHolder module;

	public ForegroundExecutorFactory(final ThreadPoolsHolder module) {
		this.module = module;
	}

	public static ForegroundExecutorFactory create(final ThreadPoolsHolder module) {
		return new ForegroundExecutorFactory(module);
	}

	/**
	 * This reads getServiceExecutor(), and the background factory reads getScheduledExecutor().
	 * Both return the same type, so mixing them up still compiles.
	 */
	public static ScheduledExecutorService provideForegroundExecutor(final ThreadPoolsHolder module) {
		return f_2.b(module.getServiceExecutor());
	}

	@Override
	public ScheduledExecutorService get() {
		return provideForegroundExecutor(this.module);
	}
}
