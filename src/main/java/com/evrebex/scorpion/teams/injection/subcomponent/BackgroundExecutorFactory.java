/*
 * Dagger factory exposing the ThreadPoolsHolder's scheduled executor; get() reads
 * module.getScheduledExecutor() anew on each call through provideBackgroundExecutor.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import java.util.concurrent.ScheduledExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BackgroundExecutorFactory implements Factory<ScheduledExecutorService> {
	private final ThreadPoolsHolder module;

	public BackgroundExecutorFactory(final ThreadPoolsHolder module) {
		this.module = module;
	}

	public static BackgroundExecutorFactory create(final ThreadPoolsHolder module) {
		return new BackgroundExecutorFactory(module);
	}

	public static ScheduledExecutorService provideBackgroundExecutor(final ThreadPoolsHolder module) {
		// Uses getScheduledExecutor, unlike ForegroundExecutorFactory, which reads
		// getServiceExecutor from the same holder; a null result raises NullPointerException.
		return Preconditions.checkNotNullFromProvides(module.getScheduledExecutor());
	}

	@Override
	public ScheduledExecutorService get() {
		return provideBackgroundExecutor(this.module);
	}
}
