/*
 * Dagger factory that hands out the ThreadPoolsHolder's service executor as a
 * ScheduledExecutorService, fetched again from the holder on every get().
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import java.util.concurrent.ScheduledExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ForegroundExecutorFactory implements Factory<ScheduledExecutorService> {
	private final ThreadPoolsHolder module;

	public ForegroundExecutorFactory(final ThreadPoolsHolder module) {
		this.module = module;
	}

	public static ForegroundExecutorFactory create(final ThreadPoolsHolder module) {
		return new ForegroundExecutorFactory(module);
	}

	public static ScheduledExecutorService provideForegroundExecutor(final ThreadPoolsHolder module) {
		// Reads getServiceExecutor, not getScheduledExecutor as BackgroundExecutorFactory does, so
		// both bindings draw on the same holder through different getters; null is rejected here.
		return Preconditions.checkNotNullFromProvides(module.getServiceExecutor());
	}

	@Override
	public ScheduledExecutorService get() {
		return provideForegroundExecutor(this.module);
	}
}
