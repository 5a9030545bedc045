/*
 * Builds a WhiteboardFragmentPresenter from nine injected dependencies for the Dagger graph.
 * create wraps one Provider per dependency, and each get call resolves all nine and passes them
 * through newInstance into the presenter constructor. Nothing is cached in this class, so every
 * get returns a fresh presenter. The dependency instances are shared or not according to each
 * Provider's own scoping.
 */
package com.evrebex.scorpion.teams.ui.whiteboard;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState;
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore;
import com.evrebex.scorpion.teams.dagger.user.UserState;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.service.whiteboard.WhiteboardMarkApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenStateFactory implements Factory<WhiteboardFragmentPresenter> {
   private final Provider<Context> context;
   private final Provider<MeetingStateStore> meetingData;
   private final Provider<MeetingToolbarState> meetingInfo;
   /**
    * The field named meetingRoster holds the ScreenShareStore provider; its value goes into the
    * fourth constructor slot, between meetingInfo and mediaEngine.
    */
   private final Provider<ScreenShareStore> meetingRoster;
   private final Provider<MediaApi> mediaEngine;
   private final Provider<NetworkState> appData;
   private final Provider<UserState> userData;
   /**
    * appSettings here supplies an AppInfo, the last value before the whiteboard API in the
    * argument list.
    */
   private final Provider<AppInfo> appSettings;
   private final Provider<WhiteboardMarkApi> whiteboard;

   public ScreenStateFactory(Provider<Context> contextProvider, Provider<MeetingStateStore> meetingDataProvider, Provider<MeetingToolbarState> meetingInfoProvider, Provider<ScreenShareStore> meetingRosterProvider, Provider<MediaApi> mediaEngineProvider, Provider<NetworkState> appDataProvider, Provider<UserState> userDataProvider, Provider<AppInfo> appSettingsProvider, Provider<WhiteboardMarkApi> whiteboardProvider) {
      this.context = contextProvider;
      this.meetingData = meetingDataProvider;
      this.meetingInfo = meetingInfoProvider;
      this.meetingRoster = meetingRosterProvider;
      this.mediaEngine = mediaEngineProvider;
      this.appData = appDataProvider;
      this.userData = userDataProvider;
      this.appSettings = appSettingsProvider;
      this.whiteboard = whiteboardProvider;
   }

   public static ScreenStateFactory create(Provider<Context> contextProvider, Provider<MeetingStateStore> meetingDataProvider, Provider<MeetingToolbarState> meetingInfoProvider, Provider<ScreenShareStore> meetingRosterProvider, Provider<MediaApi> mediaEngineProvider, Provider<NetworkState> appDataProvider, Provider<UserState> userDataProvider, Provider<AppInfo> appSettingsProvider, Provider<WhiteboardMarkApi> whiteboardProvider) {
      return new ScreenStateFactory(contextProvider, meetingDataProvider, meetingInfoProvider, meetingRosterProvider, mediaEngineProvider, appDataProvider, userDataProvider, appSettingsProvider, whiteboardProvider);
   }

   /**
    * Direct construction path for callers that already hold all nine values, with no Provider
    * lookups involved.
    */
   public static WhiteboardFragmentPresenter newInstance(Context context, MeetingStateStore meetingData, MeetingToolbarState meetingInfo, ScreenShareStore meetingRoster, MediaApi mediaEngine, NetworkState appData, UserState userData, AppInfo appSettings, WhiteboardMarkApi whiteboard) {
      return new WhiteboardFragmentPresenter(context, meetingData, meetingInfo, meetingRoster, mediaEngine, appData, userData, appSettings, whiteboard);
   }

   @Override
   public WhiteboardFragmentPresenter get() {
      // Each call resolves all nine Providers in parameter order, from context through whiteboard;
      // if any Provider throws, no presenter is built and the later Providers are not asked.
      return newInstance(this.context.get(), this.meetingData.get(), this.meetingInfo.get(), this.meetingRoster.get(), this.mediaEngine.get(), this.appData.get(), this.userData.get(), this.appSettings.get(), this.whiteboard.get());
   }
}
