/*
 * Creates UnJoinMemberService instances for Dagger from ten providers covering the context, app
 * info, two executors, the meeting and call engines, and four state holders. create and the
 * constructor only store the providers. get reads each provider once, in the same order as the
 * constructor parameters, and hands the values to newInstance, which calls the UnJoinMemberService
 * constructor. newInstance can also be called directly with resolved values, bypassing the
 * providers. No state is kept apart from the ten final provider fields.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore;
import com.evrebex.scorpion.teams.libs.call.CallEngine;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import dagger.internal.Factory;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class MemberRosterFactory implements Factory<UnJoinMemberService> {
  private final Provider<Context> contextProvider;

  private final Provider<AppInfo> appInfoProvider;

  /**
   * This field and workerExecutorProvider are both ScheduledExecutorService providers, so they are
   * told apart only by argument position in the constructor, create and newInstance.
   */
  private final Provider<ScheduledExecutorService> serviceExecutorProvider;

  private final Provider<ScheduledExecutorService> workerExecutorProvider;

  private final Provider<IMeetingEngine> meetingEngineProvider;

  private final Provider<CallEngine> callEngineProvider;

  private final Provider<MeetingStateStore> meetingStateStoreProvider;

  private final Provider<SessionMemberStore> sessionMemberStoreProvider;

  private final Provider<NetworkState> networkStateProvider;

  private final Provider<ServerInitState> serverInitStateProvider;

  /**
   * The constructor performs no provider lookups; each provider is first called from get.
   */
  public MemberRosterFactory(Provider<Context> contextProvider, Provider<AppInfo> appInfoProvider,
      Provider<ScheduledExecutorService> serviceExecutorProvider,
      Provider<ScheduledExecutorService> workerExecutorProvider,
      Provider<IMeetingEngine> meetingEngineProvider, Provider<CallEngine> callEngineProvider,
      Provider<MeetingStateStore> meetingStateStoreProvider,
      Provider<SessionMemberStore> sessionMemberStoreProvider,
      Provider<NetworkState> networkStateProvider, Provider<ServerInitState> serverInitStateProvider) {
    this.contextProvider = contextProvider;
    this.appInfoProvider = appInfoProvider;
    this.serviceExecutorProvider = serviceExecutorProvider;
    this.workerExecutorProvider = workerExecutorProvider;
    this.meetingEngineProvider = meetingEngineProvider;
    this.callEngineProvider = callEngineProvider;
    this.meetingStateStoreProvider = meetingStateStoreProvider;
    this.sessionMemberStoreProvider = sessionMemberStoreProvider;
    this.networkStateProvider = networkStateProvider;
    this.serverInitStateProvider = serverInitStateProvider;
  }

  @Override
  public UnJoinMemberService get() {
    // Each call yields a new UnJoinMemberService with values read fresh from the providers.
    // Whether the call engine, say, is shared across services depends on that provider's scope,
    // not on this factory.
    return newInstance(contextProvider.get(), appInfoProvider.get(), serviceExecutorProvider.get(), workerExecutorProvider.get(), meetingEngineProvider.get(), callEngineProvider.get(), meetingStateStoreProvider.get(), sessionMemberStoreProvider.get(), networkStateProvider.get(), serverInitStateProvider.get());
  }

  /**
   * Static convenience that forwards the providers to the constructor in unchanged order; it does
   * no resolving or validation.
   */
  public static MemberRosterFactory create(Provider<Context> contextProvider,
      Provider<AppInfo> appInfoProvider,
      Provider<ScheduledExecutorService> serviceExecutorProvider,
      Provider<ScheduledExecutorService> workerExecutorProvider,
      Provider<IMeetingEngine> meetingEngineProvider, Provider<CallEngine> callEngineProvider,
      Provider<MeetingStateStore> meetingStateStoreProvider,
      Provider<SessionMemberStore> sessionMemberStoreProvider,
      Provider<NetworkState> networkStateProvider,
      Provider<ServerInitState> serverInitStateProvider) {
    return new MemberRosterFactory(contextProvider, appInfoProvider, serviceExecutorProvider, workerExecutorProvider, meetingEngineProvider, callEngineProvider, meetingStateStoreProvider, sessionMemberStoreProvider, networkStateProvider, serverInitStateProvider);
  }

  /**
   * Because this takes values rather than providers, no lazy lookup happens here. The caller must
   * already hold all ten objects and pass them in the constructor's order, keeping the service
   * executor before the worker executor.
   */
  public static UnJoinMemberService newInstance(Context context, AppInfo appInfo,
      ScheduledExecutorService serviceExecutor, ScheduledExecutorService workerExecutor,
      IMeetingEngine meetingEngine, CallEngine callEngine, MeetingStateStore meetingStateStore,
      SessionMemberStore sessionMemberStore, NetworkState networkState,
      ServerInitState serverInitState) {
    return new UnJoinMemberService(context, appInfo, serviceExecutor, workerExecutor, meetingEngine, callEngine, meetingStateStore, sessionMemberStore, networkState, serverInitState);
  }
}
