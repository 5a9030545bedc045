package com.evrebex.scorpion.teams.di.app;

import java.util.concurrent.ScheduledExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CpuExecutorFactory implements Factory<ScheduledExecutorService> {
  private final ThreadPools component;

  public CpuExecutorFactory(ThreadPools component) {
    this.component = component;
  }

  public static CpuExecutorFactory create(ThreadPools component) {
    return new CpuExecutorFactory(component);
  }

  /**
   * The cpu binding is backed by getWorkerExecutor. The executor factories all share one type, so
   * only the binding tells them apart.
   */
  public static ScheduledExecutorService provideCpuExecutor(ThreadPools instance) {
    ScheduledExecutorService service = instance.getWorkerExecutor();
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }

  @Override
  public ScheduledExecutorService get() {
    return provideCpuExecutor(component);
  }
}
