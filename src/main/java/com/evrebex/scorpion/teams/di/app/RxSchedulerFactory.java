package com.evrebex.scorpion.teams.di.app;

import io.reactivex.Scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RxSchedulerFactory implements Factory<Scheduler> {
  private final ThreadPools component;

  public RxSchedulerFactory(ThreadPools component) {
    this.component = component;
  }

  public static RxSchedulerFactory create(ThreadPools component) {
    return new RxSchedulerFactory(component);
  }

  /**
   * The scheduler is read from ThreadPools on every call; this factory keeps no copy of its own.
   */
  public static Scheduler provideScheduler(ThreadPools instance) {
    Scheduler scheduler = instance.getScheduler();
    Preconditions.checkNotNullFromProvides(scheduler);
    return scheduler;
  }

  @Override
  public Scheduler get() {
    return provideScheduler(component);
  }
}
