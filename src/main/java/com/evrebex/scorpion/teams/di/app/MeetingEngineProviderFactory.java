package com.evrebex.scorpion.teams.di.app;

import android.content.Context;

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds providers, not values, so the context and both executors are fetched again on every get();
 * no engine is cached here.
 */
public final class MeetingEngineProviderFactory implements Factory<IMeetingEngine> {
  private final EngineModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ScheduledExecutorService> executorProvider;

  private final Provider<ScheduledExecutorService> secondaryExecutorProvider;

  public MeetingEngineProviderFactory(
      EngineModule module,
      Provider<Context> contextProvider,
      Provider<ScheduledExecutorService> executorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.secondaryExecutorProvider = secondaryExecutorProvider;
  }

  public static MeetingEngineProviderFactory create(
      EngineModule module,
      Provider<Context> contextProvider,
      Provider<ScheduledExecutorService> executorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider) {
    return new MeetingEngineProviderFactory(module, contextProvider, executorProvider, secondaryExecutorProvider);
  }

  /**
   * Callers that already hold the arguments can skip the providers. The engine passes through
   * Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static IMeetingEngine provideMeetingEngine(
      EngineModule instance,
      Context context,
      ScheduledExecutorService executor,
      ScheduledExecutorService secondaryExecutor) {
    IMeetingEngine engine = instance.provideMeetingEngine(context, executor, secondaryExecutor);
    Preconditions.checkNotNullFromProvides(engine);
    return engine;
  }

  @Override
  public IMeetingEngine get() {
    // Keep this order: context, primary executor, secondary executor. Both have the same type, so
    // a swap would still compile.
    return provideMeetingEngine(
        module, contextProvider.get(), executorProvider.get(), secondaryExecutorProvider.get());
  }
}
