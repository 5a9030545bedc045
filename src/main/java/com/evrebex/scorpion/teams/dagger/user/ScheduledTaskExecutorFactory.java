/*
 * Exposes ThreadPoolHolder.getSingleThreadExecutor() as a ScheduledExecutorService; each get()
 * asks the holder again and returns whatever executor it hands back, after the Dagger not-null
 * check, rather than keeping one.
 */
package com.evrebex.scorpion.teams.dagger.user;

import java.util.concurrent.ScheduledExecutorService;

public final class ScheduledTaskExecutorFactory implements dagger.internal.Factory<ScheduledExecutorService> {
  private final ThreadPoolHolder instance;

  public ScheduledTaskExecutorFactory(ThreadPoolHolder instance) {
    this.instance = instance;
  }

  @Override
  public ScheduledExecutorService get() {
    return checkedInstance(instance);
  }

  public static ScheduledTaskExecutorFactory create(ThreadPoolHolder instance) {
    return new ScheduledTaskExecutorFactory(instance);
  }

  public static ScheduledExecutorService checkedInstance(ThreadPoolHolder instance) {
    // A null holder throws NullPointerException here, before Preconditions.checkNotNullFromProvides runs.
    ScheduledExecutorService service = instance.getSingleThreadExecutor();
    // A null executor from the holder throws NullPointerException here instead of being injected.
    dagger.internal.Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
