package com.evrebex.scorpion.teams.di.app;

import java.util.concurrent.ScheduledExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BackgroundExecutorFactory implements Factory<ScheduledExecutorService> {
  private final ThreadPools component;

  public BackgroundExecutorFactory(ThreadPools component) {
    this.component = component;
  }

  public static BackgroundExecutorFactory create(ThreadPools component) {
    return new BackgroundExecutorFactory(component);
  }

  /**
   * The background binding is backed by getThreadExecutor. It has the same type as the other
   * executor factories, so only the binding separates them.
   */
  public static ScheduledExecutorService provideBackgroundExecutor(ThreadPools instance) {
    ScheduledExecutorService service = instance.getThreadExecutor();
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }

  @Override
  public ScheduledExecutorService get() {
    return provideBackgroundExecutor(component);
  }
}
