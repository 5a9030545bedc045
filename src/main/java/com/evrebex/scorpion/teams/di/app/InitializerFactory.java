package com.evrebex.scorpion.teams.di.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InitializerFactory implements Factory<ActivityTracker> {
  private final ActivityTracker activityTracker;

  public InitializerFactory(ActivityTracker activityTracker) {
    this.activityTracker = activityTracker;
  }

  public static InitializerFactory create(ActivityTracker activityTracker) {
    return new InitializerFactory(activityTracker);
  }

  public static ActivityTracker provideInitialized(ActivityTracker instance) {
    // self() runs on every get(), not once. The same tracker instance that was passed in is
    // returned.
    instance.self();
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public ActivityTracker get() {
    return provideInitialized(activityTracker);
  }
}
