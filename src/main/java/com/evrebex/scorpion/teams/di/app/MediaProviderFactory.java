package com.evrebex.scorpion.teams.di.app;

import android.content.Context;

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds providers, not values, so the context and both executors are fetched again on every get();
 * nothing is cached here.
 */
public final class MediaProviderFactory implements Factory<MediaApi> {
  private final EngineModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ScheduledExecutorService> executorProvider;

  private final Provider<ScheduledExecutorService> secondaryExecutorProvider;

  public MediaProviderFactory(
      EngineModule module,
      Provider<Context> contextProvider,
      Provider<ScheduledExecutorService> executorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.secondaryExecutorProvider = secondaryExecutorProvider;
  }

  public static MediaProviderFactory create(
      EngineModule module,
      Provider<Context> contextProvider,
      Provider<ScheduledExecutorService> executorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider) {
    return new MediaProviderFactory(module, contextProvider, executorProvider, secondaryExecutorProvider);
  }

  /**
   * Callers that already hold the arguments can skip the providers. The result passes through
   * Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static MediaApi provideMediaEngine(
      EngineModule instance,
      Context context,
      ScheduledExecutorService executor,
      ScheduledExecutorService secondaryExecutor) {
    MediaApi mediaApi = instance.provideMediaEngine(context, executor, secondaryExecutor);
    Preconditions.checkNotNullFromProvides(mediaApi);
    return mediaApi;
  }

  @Override
  public MediaApi get() {
    // Keep this order: context, primary executor, secondary executor. Both executors share one
    // type, so swapping them still compiles.
    return provideMediaEngine(
        module, contextProvider.get(), executorProvider.get(), secondaryExecutorProvider.get());
  }
}
