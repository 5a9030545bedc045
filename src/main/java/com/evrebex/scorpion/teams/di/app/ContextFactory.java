package com.evrebex.scorpion.teams.di.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final ActivityTracker activityTracker;

  public ContextFactory(ActivityTracker activityTracker) {
    this.activityTracker = activityTracker;
  }

  public static ContextFactory create(ActivityTracker activityTracker) {
    return new ContextFactory(activityTracker);
  }

  /**
   * The context is read from the tracker on each call, so it reflects the tracker's state at that
   * moment, not at construction.
   */
  public static Context provideContext(ActivityTracker instance) {
    Context context = instance.getContext();
    Preconditions.checkNotNullFromProvides(context);
    return context;
  }

  @Override
  public Context get() {
    return provideContext(activityTracker);
  }
}
