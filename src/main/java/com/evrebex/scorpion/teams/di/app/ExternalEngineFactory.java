package com.evrebex.scorpion.teams.di.app;

import android.content.Context;

import com.evrebex.scorpion.teams.libs.bridge.NativeEventSource;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds providers, not values, so the context and both executors are fetched again on every get();
 * no source is cached here.
 */
public final class ExternalEngineFactory implements Factory<NativeEventSource> {
  private final SupportModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ScheduledExecutorService> executorProvider;

  private final Provider<ScheduledExecutorService> secondaryExecutorProvider;

  public ExternalEngineFactory(
      SupportModule module,
      Provider<Context> contextProvider,
      Provider<ScheduledExecutorService> executorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.secondaryExecutorProvider = secondaryExecutorProvider;
  }

  public static ExternalEngineFactory create(
      SupportModule module,
      Provider<Context> contextProvider,
      Provider<ScheduledExecutorService> executorProvider,
      Provider<ScheduledExecutorService> secondaryExecutorProvider) {
    return new ExternalEngineFactory(module, contextProvider, executorProvider, secondaryExecutorProvider);
  }

  /**
   * The name differs from the provided type: the module method provideSupportService returns a
   * NativeEventSource. The result passes through Preconditions.checkNotNullFromProvides 
   */
  public static NativeEventSource provideSupportService(
      SupportModule instance,
      Context context,
      ScheduledExecutorService executor,
      ScheduledExecutorService secondaryExecutor) {
    NativeEventSource source = instance.provideSupportService(context, executor, secondaryExecutor);
    Preconditions.checkNotNullFromProvides(source);
    return source;
  }

  @Override
  public NativeEventSource get() {
    // Keep this order: context, primary executor, secondary executor. Both have the same type, so
    // a swap would still compile.
    return provideSupportService(
        module, contextProvider.get(), executorProvider.get(), secondaryExecutorProvider.get());
  }
}
