/*
 * Builds a ManagedService by pulling three ScheduledExecutorService instances and a set of
 * ManagedService from their providers and passing them, in that order, to
 * ServiceModule.provideService. get() resolves all four providers on every call, so the module
 * method runs again each time. The static provideService can be called directly when the values
 * are already at hand. A null result from the module is rejected by the Dagger not-null check.
 */
package com.evrebex.scorpion.teams.dagger.user;

import com.evrebex.scorpion.teams.common.ManagedService;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class TeamsServiceFactory implements dagger.internal.Factory<ManagedService> {
  private final ServiceModule module;

  private final Provider<ScheduledExecutorService> primaryExecutorProvider;

  private final Provider<ScheduledExecutorService> secondaryExecutorProvider;

  private final Provider<ScheduledExecutorService> tertiaryExecutorProvider;

  private final Provider<Set<ManagedService>> servicesProvider;

  public TeamsServiceFactory(
      ServiceModule module,
      Provider<ScheduledExecutorService> primaryExecutorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider,
      Provider<ScheduledExecutorService> tertiaryExecutorProvider,
      Provider<Set<ManagedService>> servicesProvider) {
    this.module = module;
    this.primaryExecutorProvider = primaryExecutorProvider;
    this.secondaryExecutorProvider = secondaryExecutorProvider;
    this.tertiaryExecutorProvider = tertiaryExecutorProvider;
    this.servicesProvider = servicesProvider;
  }

  @Override
  public ManagedService get() {
    // Providers are resolved left to right: primary, secondary and tertiary executors, then the
    // service set; the order must match the module method's parameters, since all three executors
    // share one type and a swap would still compile.
    return provideService(
        module,
        primaryExecutorProvider.get(),
        secondaryExecutorProvider.get(),
        tertiaryExecutorProvider.get(),
        servicesProvider.get());
  }

  public static TeamsServiceFactory create(
      ServiceModule module,
      Provider<ScheduledExecutorService> primaryExecutorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider,
      Provider<ScheduledExecutorService> tertiaryExecutorProvider,
      Provider<Set<ManagedService>> servicesProvider) {
    return new TeamsServiceFactory(module, primaryExecutorProvider, secondaryExecutorProvider, tertiaryExecutorProvider, servicesProvider);
  }

  public static ManagedService provideService(
      ServiceModule instance,
      ScheduledExecutorService primaryExecutor,
      ScheduledExecutorService secondaryExecutor,
      ScheduledExecutorService tertiaryExecutor,
      Set<ManagedService> services) {
    // A null module throws NullPointerException here; a null return fails the following check.
    ManagedService service = instance.provideService(primaryExecutor, secondaryExecutor, tertiaryExecutor, services);
    dagger.internal.Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
