package com.evrebex.scorpion.teams.dagger.user;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Exposes ThreadPoolHolder.getThreadPoolExecutor(); each get() asks the holder again rather than
 * keeping the executor.
 */
public final class ForegroundExecutorFactory implements d.a.c_2<ScheduledExecutorService> {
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
    // A null holder throws NullPointerException here, before d.a.f_2.b runs.
    ScheduledExecutorService service = instance.getThreadPoolExecutor();
    d.a.f_2.b(service);
    return service;
  }
}
