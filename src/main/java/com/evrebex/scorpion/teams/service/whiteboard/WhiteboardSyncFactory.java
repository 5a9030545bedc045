/*
 * Builds WhiteboardMarkService instances through Dagger's Factory interface from six providers.
 * The constructor or create stores the providers. get() resolves every provider and passes the
 * results to the static provide, which calls the WhiteboardMarkService constructor positionally,
 * so every get() call creates a new service object.
 */
package com.evrebex.scorpion.teams.service.whiteboard;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class WhiteboardSyncFactory implements Factory<WhiteboardMarkService> {
  /**
   * The first two providers are both ScheduledExecutorService providers, and only their position
   * distinguishes the service's first and second arguments.
   */
  private final Provider<ScheduledExecutorService> ioExecutorProvider;

  private final Provider<ScheduledExecutorService> taskExecutorProvider;

  private final Provider<IMeetingEngine> meetingEngineProvider;

  private final Provider<MeetingStateStore> meetingSessionProvider;

  private final Provider<ScreenShareStore> whiteboardStateProvider;

  private final Provider<AppInfo> appPreferencesProvider;

  /**
   * Records the providers without resolving any; each is called only from get().
   */
  public WhiteboardSyncFactory(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider,
      Provider<IMeetingEngine> meetingEngineProvider,
      Provider<MeetingStateStore> meetingSessionProvider,
      Provider<ScreenShareStore> whiteboardStateProvider,
      Provider<AppInfo> appPreferencesProvider) {
    this.ioExecutorProvider = ioExecutorProvider;
    this.taskExecutorProvider = taskExecutorProvider;
    this.meetingEngineProvider = meetingEngineProvider;
    this.meetingSessionProvider = meetingSessionProvider;
    this.whiteboardStateProvider = whiteboardStateProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  /**
   * Each call asks all six providers once, left to right, so dependency resolution happens anew on
   * every request.
   */
  @Override
  public WhiteboardMarkService get() {
    return provide(ioExecutorProvider.get(), taskExecutorProvider.get(), meetingEngineProvider.get(), meetingSessionProvider.get(), whiteboardStateProvider.get(), appPreferencesProvider.get());
  }

  public static WhiteboardSyncFactory create(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider,
      Provider<IMeetingEngine> meetingEngineProvider,
      Provider<MeetingStateStore> meetingSessionProvider,
      Provider<ScreenShareStore> whiteboardStateProvider,
      Provider<AppInfo> appPreferencesProvider) {
    return new WhiteboardSyncFactory(ioExecutorProvider, taskExecutorProvider, meetingEngineProvider, meetingSessionProvider, whiteboardStateProvider, appPreferencesProvider);
  }

  /**
   * Forwards already resolved values to the constructor unchanged and unchecked, including any
   * nulls.
   */
  public static WhiteboardMarkService provide(ScheduledExecutorService ioExecutor,
      ScheduledExecutorService taskExecutor, IMeetingEngine meetingEngine,
      MeetingStateStore meetingSession, ScreenShareStore whiteboardState,
      AppInfo appPreferences) {
    return new WhiteboardMarkService(ioExecutor, taskExecutor, meetingEngine, meetingSession, whiteboardState, appPreferences);
  }
}
