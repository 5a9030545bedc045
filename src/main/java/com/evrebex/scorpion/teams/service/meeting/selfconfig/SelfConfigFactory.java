/*
 * Builds SelfConfigServiceImpl instances through Dagger's Factory interface from eleven providers.
 * The constructor or the static create stores the providers. Each get() call resolves every
 * provider once and hands the results to the static provide, which calls the SelfConfigServiceImpl
 * constructor with them in the same positional order. The factory keeps no instance of its own, so
 * every get() builds a new service; the providers decide whether the dependencies inside it are
 * shared.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig;

import android.content.Context;

import com.evrebex.scorpion.teams.di.app.ActivityTracker;
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState;
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SelfConfigFactory implements Factory<SelfConfigServiceImpl> {
  /**
   * Holds the Context provider; its value becomes the first argument of the service constructor.
   */
  private final Provider<Context> backgroundExecutorProvider;

  /**
   * The two ScheduledExecutorService providers share a type, so only their position tells them
   * apart: this one feeds the constructor's second argument and uiExecutorProvider feeds the
   * third.
   */
  private final Provider<ScheduledExecutorService> backgroundExecutorProvider2;

  private final Provider<ScheduledExecutorService> uiExecutorProvider;

  private final Provider<ActivityTracker> settingsStoreProvider;

  private final Provider<LocalMediaState> meetingDataStoreProvider;

  private final Provider<IMeetingEngine> meetingEngineProvider;

  private final Provider<MediaApi> mediaControllerProvider;

  private final Provider<MeetingStateStore> meetingSessionProvider;

  private final Provider<AppInfo> appPreferencesProvider;

  private final Provider<PermissionDialogState> appCacheProvider;

  private final Provider<DialogStore> meetingStateHolderProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs; a
   * null provider is stored as given and only fails with a NullPointerException when get() calls
   * it.
   */
  public SelfConfigFactory(Provider<Context> backgroundExecutorProvider,
      Provider<ScheduledExecutorService> backgroundExecutorProvider2,
      Provider<ScheduledExecutorService> uiExecutorProvider,
      Provider<ActivityTracker> settingsStoreProvider,
      Provider<LocalMediaState> meetingDataStoreProvider,
      Provider<IMeetingEngine> meetingEngineProvider,
      Provider<MediaApi> mediaControllerProvider,
      Provider<MeetingStateStore> meetingSessionProvider,
      Provider<AppInfo> appPreferencesProvider, Provider<PermissionDialogState> appCacheProvider,
      Provider<DialogStore> meetingStateHolderProvider) {
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    this.backgroundExecutorProvider2 = backgroundExecutorProvider2;
    this.uiExecutorProvider = uiExecutorProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.meetingDataStoreProvider = meetingDataStoreProvider;
    this.meetingEngineProvider = meetingEngineProvider;
    this.mediaControllerProvider = mediaControllerProvider;
    this.meetingSessionProvider = meetingSessionProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appCacheProvider = appCacheProvider;
    this.meetingStateHolderProvider = meetingStateHolderProvider;
  }

  /**
   * Each call resolves all eleven providers afresh and builds a new service. Java evaluates
   * arguments left to right, so the Context provider is asked first and the DialogStore provider
   * last.
   */
  @Override
  public SelfConfigServiceImpl get() {
    return provide(backgroundExecutorProvider.get(), backgroundExecutorProvider2.get(), uiExecutorProvider.get(), settingsStoreProvider.get(), meetingDataStoreProvider.get(), meetingEngineProvider.get(), mediaControllerProvider.get(), meetingSessionProvider.get(), appPreferencesProvider.get(), appCacheProvider.get(), meetingStateHolderProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the providers in the same order.
   */
  public static SelfConfigFactory create(Provider<Context> backgroundExecutorProvider,
      Provider<ScheduledExecutorService> backgroundExecutorProvider2,
      Provider<ScheduledExecutorService> uiExecutorProvider,
      Provider<ActivityTracker> settingsStoreProvider,
      Provider<LocalMediaState> meetingDataStoreProvider,
      Provider<IMeetingEngine> meetingEngineProvider,
      Provider<MediaApi> mediaControllerProvider,
      Provider<MeetingStateStore> meetingSessionProvider,
      Provider<AppInfo> appPreferencesProvider, Provider<PermissionDialogState> appCacheProvider,
      Provider<DialogStore> meetingStateHolderProvider) {
    return new SelfConfigFactory(backgroundExecutorProvider, backgroundExecutorProvider2, uiExecutorProvider, settingsStoreProvider, meetingDataStoreProvider, meetingEngineProvider, mediaControllerProvider, meetingSessionProvider, appPreferencesProvider, appCacheProvider, meetingStateHolderProvider);
  }

  /**
   * Lets a caller build the service from ready values without any providers. The arguments pass
   * straight through with no null check, so a null value reaches the SelfConfigServiceImpl
   * constructor unchanged.
   */
  public static SelfConfigServiceImpl provide(Context backgroundExecutor,
      ScheduledExecutorService backgroundExecutor2, ScheduledExecutorService uiExecutor,
      ActivityTracker settingsStore, LocalMediaState meetingDataStore, IMeetingEngine meetingEngine,
      MediaApi mediaController, MeetingStateStore meetingSession, AppInfo appPreferences,
      PermissionDialogState appCache, DialogStore meetingStateHolder) {
    // Swapping the two executor arguments here or in get() would still compile because they share
    // a type, but it would silently exchange which executor the service receives in its second and
    // third parameters.
    return new SelfConfigServiceImpl(backgroundExecutor, backgroundExecutor2, uiExecutor, settingsStore, meetingDataStore, meetingEngine, mediaController, meetingSession, appPreferences, appCache, meetingStateHolder);
  }
}
