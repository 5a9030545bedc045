/*
 * Supplies MeetingDeviceStateServiceImpl instances to Dagger from twelve lazily read providers: a
 * context, two scheduled executors, an activity tracker, the meeting engine, the media API and six
 * state holders. get resolves each provider once, in declaration order, and forwards the values to
 * newInstance, which is the one place that calls the constructor; create is only a static wrapper
 * around the constructor. Nothing is read from a provider until get runs, so building the factory
 * does no work. The only state is the twelve final provider fields set once in the constructor.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager;
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.FlagState;
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.di.app.ActivityTracker;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class MeetingDeviceFactory implements Factory<MeetingDeviceStateServiceImpl> {
  private final Provider<Context> contextProvider;

  /**
   * serviceExecutorProvider and workerExecutorProvider have the same type, so the compiler cannot
   * catch them being passed in each other's place. newInstance hands them to the constructor as
   * its second and third arguments, in that order.
   */
  private final Provider<ScheduledExecutorService> serviceExecutorProvider;

  private final Provider<ScheduledExecutorService> workerExecutorProvider;

  private final Provider<ActivityTracker> activityTrackerProvider;

  private final Provider<IMeetingEngine> meetingEngineProvider;

  private final Provider<MediaApi> mediaApiProvider;

  private final Provider<LocalMediaState> localMediaStateProvider;

  private final Provider<AudioModeManager> audioModeManagerProvider;

  private final Provider<AppInfo> appInfoProvider;

  private final Provider<MeetingViewState> meetingViewStateProvider;

  private final Provider<FlagState> flagStateProvider;

  private final Provider<DialogStore> dialogStoreProvider;

  /**
   * The constructor only stores references and calls none of the providers, so a problem with any
   * provider shows up only when get reaches it.
   */
  public MeetingDeviceFactory(Provider<Context> contextProvider,
      Provider<ScheduledExecutorService> serviceExecutorProvider,
      Provider<ScheduledExecutorService> workerExecutorProvider,
      Provider<ActivityTracker> activityTrackerProvider,
      Provider<IMeetingEngine> meetingEngineProvider, Provider<MediaApi> mediaApiProvider,
      Provider<LocalMediaState> localMediaStateProvider,
      Provider<AudioModeManager> audioModeManagerProvider, Provider<AppInfo> appInfoProvider,
      Provider<MeetingViewState> meetingViewStateProvider, Provider<FlagState> flagStateProvider,
      Provider<DialogStore> dialogStoreProvider) {
    this.contextProvider = contextProvider;
    this.serviceExecutorProvider = serviceExecutorProvider;
    this.workerExecutorProvider = workerExecutorProvider;
    this.activityTrackerProvider = activityTrackerProvider;
    this.meetingEngineProvider = meetingEngineProvider;
    this.mediaApiProvider = mediaApiProvider;
    this.localMediaStateProvider = localMediaStateProvider;
    this.audioModeManagerProvider = audioModeManagerProvider;
    this.appInfoProvider = appInfoProvider;
    this.meetingViewStateProvider = meetingViewStateProvider;
    this.flagStateProvider = flagStateProvider;
    this.dialogStoreProvider = dialogStoreProvider;
  }

  @Override
  public MeetingDeviceStateServiceImpl get() {
    // All twelve providers are read on every call, left to right. If the meeting engine provider
    // throws, for example, the media API provider and every later provider are never read and no
    // service is built.
    return newInstance(contextProvider.get(), serviceExecutorProvider.get(), workerExecutorProvider.get(), activityTrackerProvider.get(), meetingEngineProvider.get(), mediaApiProvider.get(), localMediaStateProvider.get(), audioModeManagerProvider.get(), appInfoProvider.get(), meetingViewStateProvider.get(), flagStateProvider.get(), dialogStoreProvider.get());
  }

  /**
   * Static convenience that forwards the providers unchanged and in the same order to the
   * constructor; it resolves nothing.
   */
  public static MeetingDeviceFactory create(Provider<Context> contextProvider,
      Provider<ScheduledExecutorService> serviceExecutorProvider,
      Provider<ScheduledExecutorService> workerExecutorProvider,
      Provider<ActivityTracker> activityTrackerProvider,
      Provider<IMeetingEngine> meetingEngineProvider, Provider<MediaApi> mediaApiProvider,
      Provider<LocalMediaState> localMediaStateProvider,
      Provider<AudioModeManager> audioModeManagerProvider, Provider<AppInfo> appInfoProvider,
      Provider<MeetingViewState> meetingViewStateProvider, Provider<FlagState> flagStateProvider,
      Provider<DialogStore> dialogStoreProvider) {
    return new MeetingDeviceFactory(contextProvider, serviceExecutorProvider, workerExecutorProvider, activityTrackerProvider, meetingEngineProvider, mediaApiProvider, localMediaStateProvider, audioModeManagerProvider, appInfoProvider, meetingViewStateProvider, flagStateProvider, dialogStoreProvider);
  }

  /**
   * Static entry point that takes already resolved values, letting callers construct the service
   * without providers. Argument order must match the constructor's exactly, because the two
   * executor parameters share a type and would not be told apart.
   */
  public static MeetingDeviceStateServiceImpl newInstance(Context context,
      ScheduledExecutorService serviceExecutor, ScheduledExecutorService workerExecutor,
      ActivityTracker activityTracker, IMeetingEngine meetingEngine, MediaApi mediaApi,
      LocalMediaState localMediaState, AudioModeManager audioModeManager, AppInfo appInfo,
      MeetingViewState meetingViewState, FlagState flagState, DialogStore dialogStore) {
    return new MeetingDeviceStateServiceImpl(context, serviceExecutor, workerExecutor, activityTracker, meetingEngine, mediaApi, localMediaState, audioModeManager, appInfo, meetingViewState, flagState, dialogStore);
  }
}
