package com.evrebex.scorpion.teams.di.app;

import java.util.concurrent.ScheduledExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IoExecutorFactory implements Factory<ScheduledExecutorService> {
  private final ThreadPools component;

  public IoExecutorFactory(ThreadPools component) {
    this.component = component;
  }

  public static IoExecutorFactory create(ThreadPools component) {
    return new IoExecutorFactory(component);
  }

  /**
   * The io binding is backed by getServiceExecutor, not an io-named getter. It is read from
   * ThreadPools on every call and never cached.
   */
  public static ScheduledExecutorService provideIoExecutor(ThreadPools instance) {
    ScheduledExecutorService service = instance.getServiceExecutor();
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }

  @Override
  public ScheduledExecutorService get() {
    return provideIoExecutor(component);
  }
}
