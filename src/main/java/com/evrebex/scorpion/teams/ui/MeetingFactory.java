/*
 * Builds MeetingPresenter objects for Dagger from thirty-two providers, one for each constructor
 * argument. The constructor and create only store the providers, so nothing is resolved while the
 * factory is being set up. Each get() calls every provider once, left to right, and passes the
 * results to newInstance, which calls the MeetingPresenter constructor. The same order of
 * parameters runs through the fields, the constructor, create, get, newInstance and the presenter
 * constructor, so adding, removing or reordering a dependency means changing all six places
 * together. It takes the RiskControlState and PermissionDialogController types that
 * ControllerFactory also takes, each through its own provider.
 */
package com.evrebex.scorpion.teams.ui;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState;
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState;
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager;
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState;
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState;
import com.evrebex.scorpion.teams.dagger.user.UserState;
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo;
import com.evrebex.scorpion.teams.factory.PermissionDialogController;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;
import com.evrebex.scorpion.teams.libs.vote.VoteWebViewProvider;
import com.evrebex.scorpion.teams.meeting.factory.service.CloudRecordControl;
import com.evrebex.scorpion.teams.meeting.factory.vote.VoteView;
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions;
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo;
import com.evrebex.scorpion.teams.service.meeting.meetingdevice.MeetingSpeakerDevice;
import com.evrebex.scorpion.teams.service.meeting.selfconfig.SelfConfigService;
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Keeps no cached presenter, so each get() call returns a new MeetingPresenter built from fresh
 * provider calls.
 */
public final class MeetingFactory implements Factory<MeetingPresenter> {
  /**
   * Supplies the Android Context, which is the first constructor argument, so it is requested
   * before any other provider.
   */
  private final Provider<Context> contextProvider;

  private final Provider<MeetingStateStore> meetingRepositoryProvider;

  private final Provider<MediaApi> mediaManagerProvider;

  private final Provider<IMeetingEngine> meetingEngineProvider;

  private final Provider<VoteWebViewProvider> voteManagerProvider;

  private final Provider<LocalMediaState> meetingSessionProvider;

  private final Provider<MeetingToolbarState> meetingSettingsProvider;

  private final Provider<MeetingStateActions> participantManagerProvider;

  private final Provider<SelfConfigService> selfConfigServiceProvider;

  private final Provider<MeetingSpeakerDevice> deviceServiceProvider;

  private final Provider<WaitingRoomController> waitRoomServiceProvider;

  /**
   * Field names do not always follow the types they supply (this one supplies VoteView), so match
   * fields to parameters by type and position, not by name.
   */
  private final Provider<VoteView> chatManagerProvider;

  private final Provider<ScreenShareStore> meetingInfoProvider;

  private final Provider<DesktopShareStore> roomStateProvider;

  private final Provider<MeetingViewState> meetingTimerProvider;

  private final Provider<NetworkState> appPreferencesProvider;

  private final Provider<RecordStatusStore> shareStateProvider;

  private final Provider<LocalRecordingStore> recordingStateProvider;

  private final Provider<ChatRoomStore> layoutManagerProvider;

  private final Provider<AppInfo> userDataStoreProvider;

  private final Provider<CloudRecordControl> notificationManagerProvider;

  /**
   * Supplies the same type as ControllerFactory's first provider; whether both presenters receive
   * one shared object depends on how this provider is bound.
   */
  private final Provider<RiskControlState> accountStoreProvider;

  private final Provider<PermissionDialogController> networkMonitorProvider;

  private final Provider<UserState> userSessionProvider;

  private final Provider<SessionMemberStore> meetingEventsProvider;

  private final Provider<AudioModeManager> callStateProvider;

  private final Provider<ContactsInfo> contactsManagerProvider;

  private final Provider<PermissionDialogState> configStoreProvider;

  private final Provider<WaitRoomInfo> userProfileProvider;

  private final Provider<VoteState> meetingStatusProvider;

  private final Provider<BannerStore> meetingRosterProvider;

  /**
   * The last provider, and the last argument everywhere; get() calls it after all the others have
   * returned.
   */
  private final Provider<ServerInitState> settingsStoreProvider;

  /**
   * Keeps each provider unchanged, with no null check. A null provider only fails later, when
   * get() calls it.
   */
  public MeetingFactory(Provider<Context> contextProvider,
      Provider<MeetingStateStore> meetingRepositoryProvider,
      Provider<MediaApi> mediaManagerProvider, Provider<IMeetingEngine> meetingEngineProvider,
      Provider<VoteWebViewProvider> voteManagerProvider,
      Provider<LocalMediaState> meetingSessionProvider,
      Provider<MeetingToolbarState> meetingSettingsProvider,
      Provider<MeetingStateActions> participantManagerProvider,
      Provider<SelfConfigService> selfConfigServiceProvider,
      Provider<MeetingSpeakerDevice> deviceServiceProvider,
      Provider<WaitingRoomController> waitRoomServiceProvider,
      Provider<VoteView> chatManagerProvider, Provider<ScreenShareStore> meetingInfoProvider,
      Provider<DesktopShareStore> roomStateProvider,
      Provider<MeetingViewState> meetingTimerProvider,
      Provider<NetworkState> appPreferencesProvider,
      Provider<RecordStatusStore> shareStateProvider,
      Provider<LocalRecordingStore> recordingStateProvider,
      Provider<ChatRoomStore> layoutManagerProvider, Provider<AppInfo> userDataStoreProvider,
      Provider<CloudRecordControl> notificationManagerProvider,
      Provider<RiskControlState> accountStoreProvider,
      Provider<PermissionDialogController> networkMonitorProvider,
      Provider<UserState> userSessionProvider,
      Provider<SessionMemberStore> meetingEventsProvider,
      Provider<AudioModeManager> callStateProvider,
      Provider<ContactsInfo> contactsManagerProvider,
      Provider<PermissionDialogState> configStoreProvider,
      Provider<WaitRoomInfo> userProfileProvider,
      Provider<VoteState> meetingStatusProvider, Provider<BannerStore> meetingRosterProvider,
      Provider<ServerInitState> settingsStoreProvider) {
    // The assignments only store references, so building the factory costs nothing and cannot fail
    // on a dependency that is not ready yet.
    this.contextProvider = contextProvider;
    this.meetingRepositoryProvider = meetingRepositoryProvider;
    this.mediaManagerProvider = mediaManagerProvider;
    this.meetingEngineProvider = meetingEngineProvider;
    this.voteManagerProvider = voteManagerProvider;
    this.meetingSessionProvider = meetingSessionProvider;
    this.meetingSettingsProvider = meetingSettingsProvider;
    this.participantManagerProvider = participantManagerProvider;
    this.selfConfigServiceProvider = selfConfigServiceProvider;
    this.deviceServiceProvider = deviceServiceProvider;
    this.waitRoomServiceProvider = waitRoomServiceProvider;
    this.chatManagerProvider = chatManagerProvider;
    this.meetingInfoProvider = meetingInfoProvider;
    this.roomStateProvider = roomStateProvider;
    this.meetingTimerProvider = meetingTimerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.shareStateProvider = shareStateProvider;
    this.recordingStateProvider = recordingStateProvider;
    this.layoutManagerProvider = layoutManagerProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.accountStoreProvider = accountStoreProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.userSessionProvider = userSessionProvider;
    this.meetingEventsProvider = meetingEventsProvider;
    this.callStateProvider = callStateProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.configStoreProvider = configStoreProvider;
    this.userProfileProvider = userProfileProvider;
    this.meetingStatusProvider = meetingStatusProvider;
    this.meetingRosterProvider = meetingRosterProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  /**
   * Resolves all thirty-two dependencies at the moment a presenter is needed, not when the factory
   * is created.
   */
  @Override
  public MeetingPresenter get() {
    // Each provider is called exactly once per get(). Arguments are evaluated left to right, so
    // the Context comes first and ServerInitState last. If any provider throws, the providers
    // after it are never called and no presenter is returned. Whether two get() calls share
    // dependency instances depends on the binding behind each provider, because every call asks
    // again. The argument list must stay in the order of newInstance's parameters.
    return newInstance(contextProvider.get(), meetingRepositoryProvider.get(), mediaManagerProvider.get(), meetingEngineProvider.get(), voteManagerProvider.get(), meetingSessionProvider.get(), meetingSettingsProvider.get(), participantManagerProvider.get(), selfConfigServiceProvider.get(), deviceServiceProvider.get(), waitRoomServiceProvider.get(), chatManagerProvider.get(), meetingInfoProvider.get(), roomStateProvider.get(), meetingTimerProvider.get(), appPreferencesProvider.get(), shareStateProvider.get(), recordingStateProvider.get(), layoutManagerProvider.get(), userDataStoreProvider.get(), notificationManagerProvider.get(), accountStoreProvider.get(), networkMonitorProvider.get(), userSessionProvider.get(), meetingEventsProvider.get(), callStateProvider.get(), contactsManagerProvider.get(), configStoreProvider.get(), userProfileProvider.get(), meetingStatusProvider.get(), meetingRosterProvider.get(), settingsStoreProvider.get());
  }

  /**
   * Static entry point that takes the same thirty-two providers in the same order and returns a
   * new factory. It does the same as the constructor and adds no checks or caching.
   */
  public static MeetingFactory create(Provider<Context> contextProvider,
      Provider<MeetingStateStore> meetingRepositoryProvider,
      Provider<MediaApi> mediaManagerProvider, Provider<IMeetingEngine> meetingEngineProvider,
      Provider<VoteWebViewProvider> voteManagerProvider,
      Provider<LocalMediaState> meetingSessionProvider,
      Provider<MeetingToolbarState> meetingSettingsProvider,
      Provider<MeetingStateActions> participantManagerProvider,
      Provider<SelfConfigService> selfConfigServiceProvider,
      Provider<MeetingSpeakerDevice> deviceServiceProvider,
      Provider<WaitingRoomController> waitRoomServiceProvider,
      Provider<VoteView> chatManagerProvider, Provider<ScreenShareStore> meetingInfoProvider,
      Provider<DesktopShareStore> roomStateProvider,
      Provider<MeetingViewState> meetingTimerProvider,
      Provider<NetworkState> appPreferencesProvider,
      Provider<RecordStatusStore> shareStateProvider,
      Provider<LocalRecordingStore> recordingStateProvider,
      Provider<ChatRoomStore> layoutManagerProvider, Provider<AppInfo> userDataStoreProvider,
      Provider<CloudRecordControl> notificationManagerProvider,
      Provider<RiskControlState> accountStoreProvider,
      Provider<PermissionDialogController> networkMonitorProvider,
      Provider<UserState> userSessionProvider,
      Provider<SessionMemberStore> meetingEventsProvider,
      Provider<AudioModeManager> callStateProvider,
      Provider<ContactsInfo> contactsManagerProvider,
      Provider<PermissionDialogState> configStoreProvider,
      Provider<WaitRoomInfo> userProfileProvider,
      Provider<VoteState> meetingStatusProvider, Provider<BannerStore> meetingRosterProvider,
      Provider<ServerInitState> settingsStoreProvider) {
    // Passes the providers straight through. A swap of two arguments here pairs a field with the
    // wrong provider, and the compiler only catches it if the swapped types are not assignable to
    // each other.
    return new MeetingFactory(contextProvider, meetingRepositoryProvider, mediaManagerProvider, meetingEngineProvider, voteManagerProvider, meetingSessionProvider, meetingSettingsProvider, participantManagerProvider, selfConfigServiceProvider, deviceServiceProvider, waitRoomServiceProvider, chatManagerProvider, meetingInfoProvider, roomStateProvider, meetingTimerProvider, appPreferencesProvider, shareStateProvider, recordingStateProvider, layoutManagerProvider, userDataStoreProvider, notificationManagerProvider, accountStoreProvider, networkMonitorProvider, userSessionProvider, meetingEventsProvider, callStateProvider, contactsManagerProvider, configStoreProvider, userProfileProvider, meetingStatusProvider, meetingRosterProvider, settingsStoreProvider);
  }

  /**
   * Builds a presenter from instances the caller already holds, with no providers involved, so it
   * can also be used outside injection. It passes every value on without checking it, null
   * included.
   */
  public static MeetingPresenter newInstance(Context context, MeetingStateStore meetingRepository,
      MediaApi mediaManager, IMeetingEngine meetingEngine, VoteWebViewProvider voteManager,
      LocalMediaState meetingSession, MeetingToolbarState meetingSettings,
      MeetingStateActions participantManager, SelfConfigService selfConfigService,
      MeetingSpeakerDevice deviceService, WaitingRoomController waitRoomService, VoteView chatManager,
      ScreenShareStore meetingInfo, DesktopShareStore roomState, MeetingViewState meetingTimer,
      NetworkState appPreferences, RecordStatusStore shareState, LocalRecordingStore recordingState,
      ChatRoomStore layoutManager, AppInfo userDataStore, CloudRecordControl notificationManager,
      RiskControlState accountStore, PermissionDialogController networkMonitor,
      UserState userSession, SessionMemberStore meetingEvents, AudioModeManager callState,
      ContactsInfo contactsManager, PermissionDialogState configStore, WaitRoomInfo userProfile,
      VoteState meetingStatus, BannerStore meetingRoster, ServerInitState settingsStore) {
    // Hands the arguments to the MeetingPresenter constructor in the order they are declared. That
    // constructor's parameter order is the one every other list in this class follows.
    return new MeetingPresenter(context, meetingRepository, mediaManager, meetingEngine, voteManager, meetingSession, meetingSettings, participantManager, selfConfigService, deviceService, waitRoomService, chatManager, meetingInfo, roomState, meetingTimer, appPreferences, shareState, recordingState, layoutManager, userDataStore, notificationManager, accountStore, networkMonitor, userSession, meetingEvents, callState, contactsManager, configStore, userProfile, meetingStatus, meetingRoster, settingsStore);
  }
}
