/*
 * Builds a HostOperationPresenter from eight injected dependencies for the Dagger object graph.
 * The graph calls create once with a Provider per dependency, and the instance stores them. Each
 * get call asks every Provider for a value and hands the results to newInstance, which runs the
 * presenter constructor. No presenter is cached here, so each get yields a new presenter, while
 * whether the dependencies themselves are shared depends on how each Provider is scoped.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol.operation;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.BooleanFlag;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions;
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController;
import com.evrebex.scorpion.teams.ui.hostcontrol.HostOperationPresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HostOperationPresenterFactory implements Factory<HostOperationPresenter> {
   /**
    * The eight Provider fields are read only in get and are resolved there, not when this factory
    * is built, so a dependency that cannot be created only fails once a presenter is requested.
    */
   private final Provider<Context> context;
   private final Provider<MeetingStateStore> meetingData;
   private final Provider<NetworkState> appData;
   private final Provider<BooleanFlag> appSettings;
   private final Provider<MeetingStateActions> meetingState;
   private final Provider<WaitingRoomController> waitRoom;
   private final Provider<MediaApi> mediaEngine;
   private final Provider<MeetingViewState> meetingPolicy;

   public HostOperationPresenterFactory(Provider<Context> contextProvider, Provider<MeetingStateStore> meetingDataProvider, Provider<NetworkState> appDataProvider, Provider<BooleanFlag> appSettingsProvider, Provider<MeetingStateActions> meetingStateProvider, Provider<WaitingRoomController> waitRoomProvider, Provider<MediaApi> mediaEngineProvider, Provider<MeetingViewState> meetingPolicyProvider) {
      this.context = contextProvider;
      this.meetingData = meetingDataProvider;
      this.appData = appDataProvider;
      this.appSettings = appSettingsProvider;
      this.meetingState = meetingStateProvider;
      this.waitRoom = waitRoomProvider;
      this.mediaEngine = mediaEngineProvider;
      this.meetingPolicy = meetingPolicyProvider;
   }

   public static HostOperationPresenterFactory create(Provider<Context> contextProvider, Provider<MeetingStateStore> meetingDataProvider, Provider<NetworkState> appDataProvider, Provider<BooleanFlag> appSettingsProvider, Provider<MeetingStateActions> meetingStateProvider, Provider<WaitingRoomController> waitRoomProvider, Provider<MediaApi> mediaEngineProvider, Provider<MeetingViewState> meetingPolicyProvider) {
      return new HostOperationPresenterFactory(contextProvider, meetingDataProvider, appDataProvider, appSettingsProvider, meetingStateProvider, waitRoomProvider, mediaEngineProvider, meetingPolicyProvider);
   }

   /**
    * Static path that bypasses the Providers for callers already holding all eight values; the
    * arguments go straight to the presenter constructor by position.
    */
   public static HostOperationPresenter newInstance(Context context, MeetingStateStore meetingData, NetworkState appData, BooleanFlag appSettings, MeetingStateActions meetingState, WaitingRoomController waitRoom, MediaApi mediaEngine, MeetingViewState meetingPolicy) {
      return new HostOperationPresenter(context, meetingData, appData, appSettings, meetingState, waitRoom, mediaEngine, meetingPolicy);
   }

   @Override
   public HostOperationPresenter get() {
      // Providers are resolved left to right in constructor order, for example context before
      // meetingData, so any side effect of one Provider's get happens before the next; if one
      // throws, the later ones are never asked.
      return newInstance(this.context.get(), this.meetingData.get(), this.appData.get(), this.appSettings.get(), this.meetingState.get(), this.waitRoom.get(), this.mediaEngine.get(), this.meetingPolicy.get());
   }
}
