package com.evrebex.scorpion.teams.dagger.user;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Exposes ThreadPoolHolder.getServiceExecutor(); each get() asks the holder again rather than
 * keeping the executor.
 */
public final class ForegroundExecutorFactory implements dagger.internal.Factory<ScheduledExecutorService> {
  private final ThreadPoolHolder instance;

  public ForegroundExecutorFactory(ThreadPoolHolder instance) {
    this.instance = instance;
  }

  @Override
  public ScheduledExecutorService get() {
    return checkedInstance(instance);
  }

  public static ForegroundExecutorFactory create(ThreadPoolHolder instance) {
    return new ForegroundExecutorFactory(instance);
  }

  public static ScheduledExecutorService checkedInstance(ThreadPoolHolder instance) {
    // A null holder throws NullPointerException here, before Preconditions.checkNotNullFromProvides runs.
    ScheduledExecutorService service = instance.getServiceExecutor();
    dagger.internal.Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
