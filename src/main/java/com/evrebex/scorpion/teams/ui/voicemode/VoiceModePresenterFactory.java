/*
 * Builds VoiceModePresenter objects from eleven Dagger providers, one for each presenter
 * constructor argument. The constructor or the static create method stores the providers. Each
 * later get call pulls one value from every provider and passes them through newInstance into the
 * presenter constructor. The providers are the only state and are final, so the factory caches no
 * presenter and every get call constructs a new one.
 */
package com.evrebex.scorpion.teams.ui.voicemode;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState;
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager;
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import dagger.internal.Factory;

import javax.inject.Provider;

// 工厂类
public final class VoiceModePresenterFactory implements Factory<VoiceModePresenter> {
  /**
   * Each provider field is final and is read only in get. Its declared type, here Context, is what
   * decides which presenter argument it fills.
   */
  private final Provider<Context> contextProvider;

  private final Provider<MeetingViewState> meetingManagerProvider;

  private final Provider<LocalMediaState> meetingStateProvider;

  private final Provider<MeetingStateStore> meetingSettingsProvider;

  private final Provider<AppInfo> appPreferencesProvider;

  private final Provider<PermissionDialogState> appAccountProvider;

  private final Provider<ScreenShareStore> participantStoreProvider;

  private final Provider<IMeetingEngine> meetingEngineProvider;

  private final Provider<MeetingToolbarState> meetingInfoProvider;

  private final Provider<AudioModeManager> meetingControlsProvider;

  private final Provider<MediaApi> mediaEngineProvider;

  /**
   * Stores the providers with no null check, so a null provider is not noticed here; it throws
   * NullPointerException on the first get call. The parameter order matches newInstance and the
   * presenter constructor, which keeps create, newInstance and get aligned.
   */
  public VoiceModePresenterFactory(Provider<Context> contextProvider,
      Provider<MeetingViewState> meetingManagerProvider,
      Provider<LocalMediaState> meetingStateProvider,
      Provider<MeetingStateStore> meetingSettingsProvider,
      Provider<AppInfo> appPreferencesProvider,
      Provider<PermissionDialogState> appAccountProvider,
      Provider<ScreenShareStore> participantStoreProvider,
      Provider<IMeetingEngine> meetingEngineProvider,
      Provider<MeetingToolbarState> meetingInfoProvider,
      Provider<AudioModeManager> meetingControlsProvider,
      Provider<MediaApi> mediaEngineProvider) {
    this.contextProvider = contextProvider;
    this.meetingManagerProvider = meetingManagerProvider;
    this.meetingStateProvider = meetingStateProvider;
    this.meetingSettingsProvider = meetingSettingsProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appAccountProvider = appAccountProvider;
    this.participantStoreProvider = participantStoreProvider;
    this.meetingEngineProvider = meetingEngineProvider;
    this.meetingInfoProvider = meetingInfoProvider;
    this.meetingControlsProvider = meetingControlsProvider;
    this.mediaEngineProvider = mediaEngineProvider;
  }

  /**
   * Static counterpart of the constructor that forwards the same eleven providers in the same
   * order. Each call returns a separate factory and adds no validation.
   */
  public static VoiceModePresenterFactory create(Provider<Context> contextProvider,
      Provider<MeetingViewState> meetingManagerProvider,
      Provider<LocalMediaState> meetingStateProvider,
      Provider<MeetingStateStore> meetingSettingsProvider,
      Provider<AppInfo> appPreferencesProvider,
      Provider<PermissionDialogState> appAccountProvider,
      Provider<ScreenShareStore> participantStoreProvider,
      Provider<IMeetingEngine> meetingEngineProvider,
      Provider<MeetingToolbarState> meetingInfoProvider,
      Provider<AudioModeManager> meetingControlsProvider,
      Provider<MediaApi> mediaEngineProvider) {
    return new VoiceModePresenterFactory(contextProvider, meetingManagerProvider, meetingStateProvider, meetingSettingsProvider, appPreferencesProvider, appAccountProvider, participantStoreProvider, meetingEngineProvider, meetingInfoProvider, meetingControlsProvider, mediaEngineProvider);
  }

  /**
   * Lets a caller that already holds the dependency values build a presenter directly, without
   * providers. get also routes through here, so presenter construction lives in one place.
   */
  public static VoiceModePresenter newInstance(Context context,
      MeetingViewState meetingManager, LocalMediaState meetingState,
      MeetingStateStore meetingSettings, AppInfo appPreferences,
      PermissionDialogState appAccount, ScreenShareStore participantStore,
      IMeetingEngine meetingEngine, MeetingToolbarState meetingInfo,
      AudioModeManager meetingControls, MediaApi mediaEngine) {
    return new VoiceModePresenter(context, meetingManager, meetingState, meetingSettings, appPreferences, appAccount, participantStore, meetingEngine, meetingInfo, meetingControls, mediaEngine);
  }

  @Override
  public VoiceModePresenter get() {
    // Java evaluates the arguments left to right, so providers are queried in declaration order,
    // Context first and MediaApi last. If one throws, the later ones are not called and no
    // presenter is made. Whether each value is fresh or shared is up to that provider, not this
    // factory.
    return newInstance(contextProvider.get(), meetingManagerProvider.get(), meetingStateProvider.get(), meetingSettingsProvider.get(), appPreferencesProvider.get(), appAccountProvider.get(), participantStoreProvider.get(), meetingEngineProvider.get(), meetingInfoProvider.get(), meetingControlsProvider.get(), mediaEngineProvider.get());
  }
}
