package com.evrebex.scorpion.teams.di.app;

import com.evrebex.scorpion.teams.common.ManagedService;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds only providers, so every get() fetches three executors and the service set afresh and asks
 * the module again. Nothing is cached here.
 */
public final class MultiBindingProviderFactory implements Factory<ManagedService> {
  private final ServiceSetModule module;

  private final Provider<ScheduledExecutorService> executorProvider;

  private final Provider<ScheduledExecutorService> secondaryExecutorProvider;

  private final Provider<ScheduledExecutorService> tertiaryExecutorProvider;

  private final Provider<Set<ManagedService>> setProvider;

  public MultiBindingProviderFactory(
      ServiceSetModule module,
      Provider<ScheduledExecutorService> executorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider,
      Provider<ScheduledExecutorService> tertiaryExecutorProvider,
      Provider<Set<ManagedService>> setProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
    this.secondaryExecutorProvider = secondaryExecutorProvider;
    this.tertiaryExecutorProvider = tertiaryExecutorProvider;
    this.setProvider = setProvider;
  }

  public static MultiBindingProviderFactory create(
      ServiceSetModule module,
      Provider<ScheduledExecutorService> executorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider,
      Provider<ScheduledExecutorService> tertiaryExecutorProvider,
      Provider<Set<ManagedService>> setProvider) {
    return new MultiBindingProviderFactory(module, executorProvider, secondaryExecutorProvider, tertiaryExecutorProvider, setProvider);
  }

  /**
   * Callers that already hold the arguments can skip the providers. The result passes through
   * Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static ManagedService provideServiceGroup(
      ServiceSetModule instance,
      ScheduledExecutorService executor,
      ScheduledExecutorService secondaryExecutor,
      ScheduledExecutorService tertiaryExecutor,
      Set<ManagedService> set) {
    ManagedService service = instance.provideServiceGroup(executor, secondaryExecutor, tertiaryExecutor, set);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }

  @Override
  public ManagedService get() {
    // The three executors share one type, so their order is checked by nothing but this call. Keep
    // it matched to provideServiceGroup's parameters.
    return provideServiceGroup(
        module,
        executorProvider.get(),
        secondaryExecutorProvider.get(),
        tertiaryExecutorProvider.get(),
        setProvider.get());
  }
}
