/*
 * Dagger factory that builds a ManagedService from ServiceExecutorModule using two
 * ScheduledExecutorService providers and a set of ManagedService objects. get() resolves all three
 * providers at call time and hands the values to the static provideSchedulerSet, which calls the
 * module's provideServiceEngine and rejects a null result.
 */
package com.evrebex.scorpion.teams.injection.subcomponent;

import com.evrebex.scorpion.teams.common.ManagedService;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchedulerSetFactory implements Factory<ManagedService> {
	private final ServiceExecutorModule module;

	/**
	 * Supplies the first executor argument; its get() runs again on each call to this factory's
	 * get().
	 */
	private final Provider<ScheduledExecutorService>	mainExecutorProvider;

	private final Provider<ScheduledExecutorService> workerExecutorProvider;

	/**
	 * Resolved fresh on every get(); the set is passed to provideServiceEngine as its last
	 * argument.
	 */
	private final Provider<Set<ManagedService>> listenersProvider;

	public SchedulerSetFactory(final ServiceExecutorModule module,
							   final Provider<ScheduledExecutorService> mainExecutorProvider,
							   final Provider<ScheduledExecutorService> workerExecutorProvider,
							   final Provider<Set<ManagedService>> listenersProvider) {
		this.module = module;
		this.mainExecutorProvider = mainExecutorProvider;
		this.workerExecutorProvider = workerExecutorProvider;
		this.listenersProvider = listenersProvider;
	}

	public static SchedulerSetFactory create(final ServiceExecutorModule module,
											 final Provider<ScheduledExecutorService> mainExecutorProvider,
											 final Provider<ScheduledExecutorService> workerExecutorProvider,
											 final Provider<Set<ManagedService>> listenersProvider) {
		return new SchedulerSetFactory(module, mainExecutorProvider, workerExecutorProvider, listenersProvider);
	}

	public static ManagedService provideSchedulerSet(final ServiceExecutorModule module,
													 ScheduledExecutorService mainExecutor,
													 ScheduledExecutorService workerExecutor,
													 Set<ManagedService> listeners) {
		return Preconditions.checkNotNullFromProvides(module.provideServiceEngine(mainExecutor, workerExecutor, listeners));
	}

	@Override
	public ManagedService get() {
		// Arguments are taken in the order main, worker, listeners; both executor providers share
		// one type, so swapping them would still compile but would pass each executor to the
		// module in the other's position.
		return provideSchedulerSet(this.module, this.mainExecutorProvider.get(),
				this.workerExecutorProvider.get(), this.listenersProvider.get());
	}
}
