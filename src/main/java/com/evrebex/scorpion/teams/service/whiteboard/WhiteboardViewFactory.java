/*
 * Creates WhiteboardOtaService instances for Dagger's Factory interface from five providers. The
 * constructor or create keeps the providers. Each get() resolves them and calls the static
 * provide, which passes the values positionally to the service constructor, so a new service
 * results every time.
 */
package com.evrebex.scorpion.teams.service.whiteboard;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class WhiteboardViewFactory implements Factory<WhiteboardOtaService> {
  /**
   * Shares its type with taskExecutorProvider, so their order in get() and provide alone decides
   * which executor lands in the first and which in the second argument.
   */
  private final Provider<ScheduledExecutorService> ioExecutorProvider;

  private final Provider<ScheduledExecutorService> taskExecutorProvider;

  private final Provider<Context> contextProvider;

  private final Provider<NetworkState> appSettingsProvider;

  private final Provider<AppInfo> appPreferencesProvider;

  public WhiteboardViewFactory(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider, Provider<Context> contextProvider,
      Provider<NetworkState> appSettingsProvider,
      Provider<AppInfo> appPreferencesProvider) {
    this.ioExecutorProvider = ioExecutorProvider;
    this.taskExecutorProvider = taskExecutorProvider;
    this.contextProvider = contextProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  /**
   * Resolves all five providers once per call, left to right, with no caching between calls.
   */
  @Override
  public WhiteboardOtaService get() {
    return provide(ioExecutorProvider.get(), taskExecutorProvider.get(), contextProvider.get(), appSettingsProvider.get(), appPreferencesProvider.get());
  }

  public static WhiteboardViewFactory create(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider, Provider<Context> contextProvider,
      Provider<NetworkState> appSettingsProvider,
      Provider<AppInfo> appPreferencesProvider) {
    return new WhiteboardViewFactory(ioExecutorProvider, taskExecutorProvider, contextProvider, appSettingsProvider, appPreferencesProvider);
  }

  /**
   * Hands the given values straight to the constructor without checks, for callers that already
   * hold the dependencies.
   */
  public static WhiteboardOtaService provide(ScheduledExecutorService ioExecutor,
      ScheduledExecutorService taskExecutor, Context context, NetworkState appSettings,
      AppInfo appPreferences) {
    return new WhiteboardOtaService(ioExecutor, taskExecutor, context, appSettings, appPreferences);
  }
}
