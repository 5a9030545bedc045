/*
 * Supplies MeetingWaitingRoomService instances through Dagger's Factory interface from ten
 * providers. The constructor or create captures the providers once. get() then resolves all of
 * them and passes the values to the static provide, which invokes the service constructor in the
 * same positional order. Nothing is cached here, so each get() yields a new service.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;
import com.evrebex.scorpion.teams.libs.waitroom.WaitingRoomEngine;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class WaitRoomFactory implements Factory<MeetingWaitingRoomService> {
  /**
   * Three ScheduledExecutorService providers fill the first three constructor arguments. Because
   * they share a type, only their position in get() and provide keeps them apart, and a swap would
   * still compile.
   */
  private final Provider<ScheduledExecutorService> ioExecutorProvider;

  private final Provider<ScheduledExecutorService> taskExecutorProvider;

  private final Provider<ScheduledExecutorService> timerExecutorProvider;

  /**
   * The Context provider feeds the fourth argument, directly after the three executors.
   */
  private final Provider<Context> contextProvider;

  private final Provider<WaitingRoomEngine> waitRoomManagerProvider;

  private final Provider<WaitRoomInfo> userSessionProvider;

  private final Provider<MeetingStateStore> meetingSessionProvider;

  private final Provider<NetworkState> appSettingsProvider;

  private final Provider<MeetingViewState> meetingConfigProvider;

  private final Provider<IMeetingEngine> meetingEngineProvider;

  /**
   * Only stores the providers and calls none of them. A null provider therefore surfaces as a
   * NullPointerException in get(), not here.
   */
  public WaitRoomFactory(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider,
      Provider<ScheduledExecutorService> timerExecutorProvider, Provider<Context> contextProvider,
      Provider<WaitingRoomEngine> waitRoomManagerProvider,
      Provider<WaitRoomInfo> userSessionProvider,
      Provider<MeetingStateStore> meetingSessionProvider,
      Provider<NetworkState> appSettingsProvider, Provider<MeetingViewState> meetingConfigProvider,
      Provider<IMeetingEngine> meetingEngineProvider) {
    this.ioExecutorProvider = ioExecutorProvider;
    this.taskExecutorProvider = taskExecutorProvider;
    this.timerExecutorProvider = timerExecutorProvider;
    this.contextProvider = contextProvider;
    this.waitRoomManagerProvider = waitRoomManagerProvider;
    this.userSessionProvider = userSessionProvider;
    this.meetingSessionProvider = meetingSessionProvider;
    this.appSettingsProvider = appSettingsProvider;
    this.meetingConfigProvider = meetingConfigProvider;
    this.meetingEngineProvider = meetingEngineProvider;
  }

  /**
   * Asks each of the ten providers once per call, left to right from the io executor to the
   * meeting engine, and returns a new service each time.
   */
  @Override
  public MeetingWaitingRoomService get() {
    return provide(ioExecutorProvider.get(), taskExecutorProvider.get(), timerExecutorProvider.get(), contextProvider.get(), waitRoomManagerProvider.get(), userSessionProvider.get(), meetingSessionProvider.get(), appSettingsProvider.get(), meetingConfigProvider.get(), meetingEngineProvider.get());
  }

  /**
   * Same as calling the constructor directly, with the providers in identical order.
   */
  public static WaitRoomFactory create(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider,
      Provider<ScheduledExecutorService> timerExecutorProvider, Provider<Context> contextProvider,
      Provider<WaitingRoomEngine> waitRoomManagerProvider,
      Provider<WaitRoomInfo> userSessionProvider,
      Provider<MeetingStateStore> meetingSessionProvider,
      Provider<NetworkState> appSettingsProvider, Provider<MeetingViewState> meetingConfigProvider,
      Provider<IMeetingEngine> meetingEngineProvider) {
    return new WaitRoomFactory(ioExecutorProvider, taskExecutorProvider, timerExecutorProvider, contextProvider, waitRoomManagerProvider, userSessionProvider, meetingSessionProvider, appSettingsProvider, meetingConfigProvider, meetingEngineProvider);
  }

  /**
   * Builds the service from values that are already resolved. It adds no checks, so null or
   * repeated values (for example, one executor passed in all three executor slots) reach the
   * constructor unchanged.
   */
  public static MeetingWaitingRoomService provide(ScheduledExecutorService ioExecutor,
      ScheduledExecutorService taskExecutor, ScheduledExecutorService timerExecutor,
      Context context, WaitingRoomEngine waitRoomManager, WaitRoomInfo userSession,
      MeetingStateStore meetingSession, NetworkState appSettings,
      MeetingViewState meetingConfig, IMeetingEngine meetingEngine) {
    return new MeetingWaitingRoomService(ioExecutor, taskExecutor, timerExecutor, context, waitRoomManager, userSession, meetingSession, appSettings, meetingConfig, meetingEngine);
  }
}
