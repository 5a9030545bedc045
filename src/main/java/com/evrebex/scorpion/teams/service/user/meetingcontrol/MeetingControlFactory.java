/*
 * Produces MeetingControlService instances through Dagger's Factory interface from ten providers.
 * The constructor or create only records the providers. Each get() resolves them all and delegates
 * to the static provide, which calls the MeetingControlService constructor with the values in the
 * same order. No result is kept, so repeated get() calls build separate services.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol;

import android.content.Context;

import com.evrebex.scorpion.teams.di.app.ActivityTracker;
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState;
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MeetingControlFactory implements Factory<MeetingControlService> {
  /**
   * This provider and taskExecutorProvider are both ScheduledExecutorService providers, so only
   * their order, first then second, keeps the service's executor arguments apart; exchanging them
   * would compile without complaint.
   */
  private final Provider<ScheduledExecutorService> ioExecutorProvider;

  private final Provider<ScheduledExecutorService> taskExecutorProvider;

  /**
   * The Context provider supplies the third constructor argument.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ActivityTracker> settingsStoreProvider;

  private final Provider<AppInfo> appPreferencesProvider;

  private final Provider<NetworkState> appSettingsProvider;

  private final Provider<ScanVoteState> deviceInfoProvider;

  private final Provider<WaitRoomInfo> userSessionProvider;

  private final Provider<ServerInitState> appStateProvider;

  private final Provider<IMeetingEngine> meetingEngineProvider;

  /**
   * Assignment only: no provider is called here, so a missing binding or a null provider shows up
   * only when get() runs.
   */
  public MeetingControlFactory(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider, Provider<Context> contextProvider,
      Provider<ActivityTracker> settingsStoreProvider,
      Provider<AppInfo> appPreferencesProvider, Provider<NetworkState> appSettingsProvider,
      Provider<ScanVoteState> deviceInfoProvider, Provider<WaitRoomInfo> userSessionProvider,
      Provider<ServerInitState> appStateProvider, Provider<IMeetingEngine> meetingEngineProvider) {
    this.ioExecutorProvider = ioExecutorProvider;
    this.taskExecutorProvider = taskExecutorProvider;
    this.contextProvider = contextProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.userSessionProvider = userSessionProvider;
    this.appStateProvider = appStateProvider;
    this.meetingEngineProvider = meetingEngineProvider;
  }

  /**
   * Resolves the ten providers once per call, from the io executor through to the meeting engine,
   * and returns a newly constructed service.
   */
  @Override
  public MeetingControlService get() {
    return provide(ioExecutorProvider.get(), taskExecutorProvider.get(), contextProvider.get(), settingsStoreProvider.get(), appPreferencesProvider.get(), appSettingsProvider.get(), deviceInfoProvider.get(), userSessionProvider.get(), appStateProvider.get(), meetingEngineProvider.get());
  }

  /**
   * Static equivalent of the constructor, with the same parameter order.
   */
  public static MeetingControlFactory create(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider, Provider<Context> contextProvider,
      Provider<ActivityTracker> settingsStoreProvider,
      Provider<AppInfo> appPreferencesProvider, Provider<NetworkState> appSettingsProvider,
      Provider<ScanVoteState> deviceInfoProvider, Provider<WaitRoomInfo> userSessionProvider,
      Provider<ServerInitState> appStateProvider, Provider<IMeetingEngine> meetingEngineProvider) {
    return new MeetingControlFactory(ioExecutorProvider, taskExecutorProvider, contextProvider, settingsStoreProvider, appPreferencesProvider, appSettingsProvider, deviceInfoProvider, userSessionProvider, appStateProvider, meetingEngineProvider);
  }

  /**
   * Builds the service from resolved values in the exact order of the MeetingControlService
   * constructor. It does no validation, so nulls pass through unchanged.
   */
  public static MeetingControlService provide(ScheduledExecutorService ioExecutor,
      ScheduledExecutorService taskExecutor, Context context, ActivityTracker settingsStore,
      AppInfo appPreferences, NetworkState appSettings, ScanVoteState deviceInfo,
      WaitRoomInfo userSession, ServerInitState appState, IMeetingEngine meetingEngine) {
    return new MeetingControlService(ioExecutor, taskExecutor, context, settingsStore, appPreferences, appSettings, deviceInfo, userSession, appState, meetingEngine);
  }
}
