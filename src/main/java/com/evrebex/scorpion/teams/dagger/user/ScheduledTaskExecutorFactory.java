package com.evrebex.scorpion.teams.dagger.user;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Exposes ThreadPoolHolder.getSingleThreadExecutor(); each get() asks the holder again rather than
 * keeping the executor.
 */
public final class ScheduledTaskExecutorFactory implements d.a.c_2<ScheduledExecutorService> {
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
    // A null holder throws NullPointerException here, before d.a.f_2.b runs.
    ScheduledExecutorService service = instance.getSingleThreadExecutor();
    d.a.f_2.b(service);
    return service;
  }
}
