/*
 * Builds a VideoFragmentPresenter from five injected dependencies for the Dagger graph. The
 * factory keeps one Provider per dependency, and each get resolves all five and passes them
 * through newInstance to the presenter constructor. Every call therefore returns a new presenter
 * rather than a cached one.
 */
package com.evrebex.scorpion.teams.ui.meeting;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeetingStateFactory implements Factory<VideoFragmentPresenter> {
   /**
    * Providers stay unresolved until get, so building this factory creates none of the media,
    * meeting or app objects.
    */
   private final Provider<MediaApi> mediaEngine;
   private final Provider<MeetingStateStore> meetingData;
   private final Provider<MeetingToolbarState> meetingInfo;
   private final Provider<AudioModeManager> meetingConfig;
   private final Provider<AppInfo> appConfig;

   public MeetingStateFactory(Provider<MediaApi> mediaEngineProvider, Provider<MeetingStateStore> meetingDataProvider, Provider<MeetingToolbarState> meetingInfoProvider, Provider<AudioModeManager> meetingConfigProvider, Provider<AppInfo> appConfigProvider) {
      this.mediaEngine = mediaEngineProvider;
      this.meetingData = meetingDataProvider;
      this.meetingInfo = meetingInfoProvider;
      this.meetingConfig = meetingConfigProvider;
      this.appConfig = appConfigProvider;
   }

   public static MeetingStateFactory create(Provider<MediaApi> mediaEngineProvider, Provider<MeetingStateStore> meetingDataProvider, Provider<MeetingToolbarState> meetingInfoProvider, Provider<AudioModeManager> meetingConfigProvider, Provider<AppInfo> appConfigProvider) {
      return new MeetingStateFactory(mediaEngineProvider, meetingDataProvider, meetingInfoProvider, meetingConfigProvider, appConfigProvider);
   }

   /**
    * Usable without Providers when the caller already has all five values.
    */
   public static VideoFragmentPresenter newInstance(MediaApi mediaEngine, MeetingStateStore meetingData, MeetingToolbarState meetingInfo, AudioModeManager meetingConfig, AppInfo appConfig) {
      return new VideoFragmentPresenter(mediaEngine, meetingData, meetingInfo, meetingConfig, appConfig);
   }

   @Override
   public VideoFragmentPresenter get() {
      // Resolution follows the constructor parameter order: mediaEngine, meetingData, meetingInfo,
      // meetingConfig, then appConfig.
      return newInstance(this.mediaEngine.get(), this.meetingData.get(), this.meetingInfo.get(), this.meetingConfig.get(), this.appConfig.get());
   }
}
