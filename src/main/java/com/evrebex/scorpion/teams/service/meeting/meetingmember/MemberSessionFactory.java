/*
 * Builds MeetingMemberServiceImpl objects for Dagger from thirteen providers, among them two
 * scheduled executors, the media API, the meeting engine and several meeting state and store
 * objects. The constructor and create store the providers untouched. The providers are read only
 * inside get, which resolves each of them once per call and passes the results to newInstance.
 * newInstance is the only call to the MeetingMemberServiceImpl constructor here, and code that
 * already holds the values can call it without going through providers. The thirteen final fields
 * are the factory's only state.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState;
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState;
import com.evrebex.scorpion.teams.di.app.ActivityTracker;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class MemberSessionFactory implements Factory<MeetingMemberServiceImpl> {
  /**
   * serviceExecutorProvider and workerExecutorProvider share a type, so reordering them changes
   * which executor the service receives without any compile error.
   */
  private final Provider<ScheduledExecutorService> serviceExecutorProvider;

  private final Provider<ScheduledExecutorService> workerExecutorProvider;

  private final Provider<Context> contextProvider;

  private final Provider<MediaApi> mediaApiProvider;

  private final Provider<IMeetingEngine> meetingEngineProvider;

  private final Provider<MeetingStateStore> meetingStateStoreProvider;

  private final Provider<LocalMediaState> localMediaStateProvider;

  private final Provider<DialogStore> dialogStoreProvider;

  private final Provider<NetworkState> networkStateProvider;

  private final Provider<ActivityTracker> activityTrackerProvider;

  private final Provider<LocalRecordingStore> localRecordingStoreProvider;

  private final Provider<VoteState> voteStateProvider;

  private final Provider<MeetingViewState> meetingViewStateProvider;

  /**
   * Parameter order here fixes the order in which get reads the providers and in which newInstance
   * receives the values. A dependency added to the service needs a matching field, constructor
   * parameter, create parameter, get read and newInstance argument, all in the same position.
   */
  public MemberSessionFactory(Provider<ScheduledExecutorService> serviceExecutorProvider,
      Provider<ScheduledExecutorService> workerExecutorProvider,
      Provider<Context> contextProvider, Provider<MediaApi> mediaApiProvider,
      Provider<IMeetingEngine> meetingEngineProvider,
      Provider<MeetingStateStore> meetingStateStoreProvider,
      Provider<LocalMediaState> localMediaStateProvider,
      Provider<DialogStore> dialogStoreProvider, Provider<NetworkState> networkStateProvider,
      Provider<ActivityTracker> activityTrackerProvider,
      Provider<LocalRecordingStore> localRecordingStoreProvider,
      Provider<VoteState> voteStateProvider,
      Provider<MeetingViewState> meetingViewStateProvider) {
    this.serviceExecutorProvider = serviceExecutorProvider;
    this.workerExecutorProvider = workerExecutorProvider;
    this.contextProvider = contextProvider;
    this.mediaApiProvider = mediaApiProvider;
    this.meetingEngineProvider = meetingEngineProvider;
    this.meetingStateStoreProvider = meetingStateStoreProvider;
    this.localMediaStateProvider = localMediaStateProvider;
    this.dialogStoreProvider = dialogStoreProvider;
    this.networkStateProvider = networkStateProvider;
    this.activityTrackerProvider = activityTrackerProvider;
    this.localRecordingStoreProvider = localRecordingStoreProvider;
    this.voteStateProvider = voteStateProvider;
    this.meetingViewStateProvider = meetingViewStateProvider;
  }

  @Override
  public MeetingMemberServiceImpl get() {
    // A new MeetingMemberServiceImpl is built on every call. The thirteen reads run left to right,
    // so a failure in, for example, the meeting view state provider happens after the other twelve
    // providers have already been resolved.
    return newInstance(serviceExecutorProvider.get(), workerExecutorProvider.get(), contextProvider.get(), mediaApiProvider.get(), meetingEngineProvider.get(), meetingStateStoreProvider.get(), localMediaStateProvider.get(), dialogStoreProvider.get(), networkStateProvider.get(), activityTrackerProvider.get(), localRecordingStoreProvider.get(), voteStateProvider.get(), meetingViewStateProvider.get());
  }

  public static MemberSessionFactory create(
      Provider<ScheduledExecutorService> serviceExecutorProvider,
      Provider<ScheduledExecutorService> workerExecutorProvider,
      Provider<Context> contextProvider, Provider<MediaApi> mediaApiProvider,
      Provider<IMeetingEngine> meetingEngineProvider,
      Provider<MeetingStateStore> meetingStateStoreProvider,
      Provider<LocalMediaState> localMediaStateProvider,
      Provider<DialogStore> dialogStoreProvider, Provider<NetworkState> networkStateProvider,
      Provider<ActivityTracker> activityTrackerProvider,
      Provider<LocalRecordingStore> localRecordingStoreProvider,
      Provider<VoteState> voteStateProvider,
      Provider<MeetingViewState> meetingViewStateProvider) {
    return new MemberSessionFactory(serviceExecutorProvider, workerExecutorProvider, contextProvider, mediaApiProvider, meetingEngineProvider, meetingStateStoreProvider, localMediaStateProvider, dialogStoreProvider, networkStateProvider, activityTrackerProvider, localRecordingStoreProvider, voteStateProvider, meetingViewStateProvider);
  }

  /**
   * Counterpart to get for callers that hold resolved values; it passes all thirteen arguments
   * through unchanged and in the same order to the constructor.
   */
  public static MeetingMemberServiceImpl newInstance(
      ScheduledExecutorService serviceExecutor, ScheduledExecutorService workerExecutor,
      Context context, MediaApi mediaApi, IMeetingEngine meetingEngine,
      MeetingStateStore meetingStateStore, LocalMediaState localMediaState,
      DialogStore dialogStore, NetworkState networkState, ActivityTracker activityTracker,
      LocalRecordingStore localRecordingStore, VoteState voteState,
      MeetingViewState meetingViewState) {
    return new MeetingMemberServiceImpl(serviceExecutor, workerExecutor, context, mediaApi, meetingEngine, meetingStateStore, localMediaState, dialogStore, networkState, activityTracker, localRecordingStore, voteState, meetingViewState);
  }
}
