/*
 * Builds NetInfoService objects for Dagger by holding one Provider per constructor argument and
 * resolving them only when an instance is asked for. create wraps the providers in a new factory.
 * get pulls one value from each provider in the constructor's parameter order and passes them to
 * newInstance. newInstance calls the constructor directly, so code that already holds the values
 * can skip the providers. The six final provider fields are the only state, so one factory can
 * serve many get calls.
 */
package com.evrebex.scorpion.teams.service.app.network;

import android.content.Context;

import com.evrebex.scorpion.teams.di.app.ActivityTracker;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class NetworkServiceFactory implements Factory<NetInfoService> {
  /**
   * Two providers share the ScheduledExecutorService type, so only their position tells them
   * apart; swapping them in a constructor or create call still compiles but hands the service the
   * wrong executor.
   */
  private final Provider<ScheduledExecutorService> executorFactoryProvider;

  private final Provider<ScheduledExecutorService> scheduledExecutorProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<NetworkState> dataStoreProvider;

  private final Provider<ActivityTracker> preferencesProvider;

  public NetworkServiceFactory(Provider<ScheduledExecutorService> executorFactoryProvider,
      Provider<ScheduledExecutorService> scheduledExecutorProvider,
      Provider<Scheduler> schedulerProvider, Provider<Context> contextProvider,
      Provider<NetworkState> dataStoreProvider, Provider<ActivityTracker> preferencesProvider) {
    this.executorFactoryProvider = executorFactoryProvider;
    this.scheduledExecutorProvider = scheduledExecutorProvider;
    this.schedulerProvider = schedulerProvider;
    this.contextProvider = contextProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NetInfoService get() {
    // Each call builds a new NetInfoService; whether the six arguments are shared between calls
    // depends only on how each provider is scoped. Arguments are evaluated left to right, so if a
    // provider throws, the later providers are never read and nothing is built.
    return newInstance(executorFactoryProvider.get(), scheduledExecutorProvider.get(), schedulerProvider.get(), contextProvider.get(), dataStoreProvider.get(), preferencesProvider.get());
  }

  public static NetworkServiceFactory create(Provider<ScheduledExecutorService> executorFactoryProvider,
      Provider<ScheduledExecutorService> scheduledExecutorProvider,
      Provider<Scheduler> schedulerProvider, Provider<Context> contextProvider,
      Provider<NetworkState> dataStoreProvider, Provider<ActivityTracker> preferencesProvider) {
    return new NetworkServiceFactory(executorFactoryProvider, scheduledExecutorProvider, schedulerProvider, contextProvider, dataStoreProvider, preferencesProvider);
  }

  public static NetInfoService newInstance(
      ScheduledExecutorService executorFactory, ScheduledExecutorService scheduledExecutor,
      Scheduler scheduler, Context context, NetworkState dataStore,
      ActivityTracker preferences) {
    // The executor arguments keep their order from get: the first is passed as the constructor's
    // first argument and the second as its second.
    return new NetInfoService(executorFactory, scheduledExecutor, scheduler, context, dataStore, preferences);
  }
}
