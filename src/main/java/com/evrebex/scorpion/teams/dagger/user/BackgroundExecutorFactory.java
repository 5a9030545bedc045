package com.evrebex.scorpion.teams.dagger.user;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Exposes ThreadPoolHolder.getBackgroundThreadPoolExecutor(); each get() asks the holder again
 * rather than keeping the executor.
 */
public final class BackgroundExecutorFactory implements d.a.c_2<ScheduledExecutorService> {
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
    // A null holder throws NullPointerException here, before d.a.f_2.b runs.
    ScheduledExecutorService service = instance.getBackgroundThreadPoolExecutor();
    d.a.f_2.b(service);
    return service;
  }
}
