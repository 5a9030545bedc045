package com.evrebex.scorpion.teams.dagger.user;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Exposes ThreadPoolHolder.getWorkerExecutor(); each get() asks the holder again
 * rather than keeping the executor.
 */
public final class BackgroundExecutorFactory implements dagger.internal.Factory<ScheduledExecutorService> {
  private final ThreadPoolHolder instance;

  public BackgroundExecutorFactory(ThreadPoolHolder instance) {
    this.instance = instance;
  }

  @Override
  public ScheduledExecutorService get() {
    return checkedInstance(instance);
  }

  public static BackgroundExecutorFactory create(ThreadPoolHolder instance) {
    return new BackgroundExecutorFactory(instance);
  }

  public static ScheduledExecutorService checkedInstance(ThreadPoolHolder instance) {
    // A null holder throws NullPointerException here, before Preconditions.checkNotNullFromProvides runs.
    ScheduledExecutorService service = instance.getWorkerExecutor();
    dagger.internal.Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
