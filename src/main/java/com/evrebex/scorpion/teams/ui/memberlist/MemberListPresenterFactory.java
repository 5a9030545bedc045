/*
 * Builds MemberListPresenter objects for dependency injection. The factory keeps twenty providers,
 * and on each get() it resolves every one and passes the results, in a fixed positional order, to
 * the presenter's constructor. create() wraps the supplied providers in a factory, while
 * newInstance() builds a presenter from values that are already resolved and skips the providers.
 * No presenter is cached, so every get() returns a new presenter and asks each provider again.
 */
package com.evrebex.scorpion.teams.ui.memberlist;

import android.content.Context;

import com.evrebex.scorpion.teams.call.service.CallApi;
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.app.data.BooleanFlag;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState;
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore;
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions;
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo;
import com.evrebex.scorpion.teams.service.meeting.meetingmember.MemberStateListener;
import com.evrebex.scorpion.teams.service.meeting.meetingmember.UnJoinMemberQuery;
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so callers can use it as a Provider of MemberListPresenter. Each
 * instance holds only the providers passed in and no other state.
 */
public final class MemberListPresenterFactory implements dagger.internal.Factory<MemberListPresenter> {
  private final Provider<Context> context;

  private final Provider<IMeetingEngine> meetingEngine;

  private final Provider<MediaApi> mediaController;

  private final Provider<MeetingStateStore> meetingMemberStore;

  /**
   * Go by type and position rather than by field name: this provider supplies LocalMediaState and
   * feeds the fifth presenter argument.
   */
  private final Provider<LocalMediaState> meetingStateStore;

  private final Provider<MeetingViewState> meetingSessionData;

  private final Provider<AppInfo> appSettings;

  /**
   * appConfig and appPreferences are both NetworkState providers, passed as the eighth and twelfth
   * presenter arguments. Swapping them would still compile, so keep their positions in step with
   * the presenter constructor.
   */
  private final Provider<NetworkState> appConfig;

  private final Provider<ScreenShareStore> meetingWaitState;

  private final Provider<PermissionDialogState> appUserInfo;

  private final Provider<SessionMemberStore> meetingUserList;

  private final Provider<NetworkState> appPreferences;

  private final Provider<ContactsInfo> contactsRepository;

  private final Provider<WaitRoomInfo> userSession;

  private final Provider<BooleanFlag> appAccount;

  private final Provider<MeetingStateActions> roomInfoSource;

  private final Provider<MemberStateListener> meetingMemberService;

  private final Provider<CallApi> meetingEventDispatcher;

  private final Provider<UnJoinMemberQuery> meetingMemberCache;

  private final Provider<WaitingRoomController> waitRoomService;

  /**
   * Stores the providers without calling them, so nothing is resolved until get(). The parameter
   * order here matches create() and the call made in get().
   */
  public MemberListPresenterFactory(Provider<Context> context,
      Provider<IMeetingEngine> meetingEngine, Provider<MediaApi> mediaController,
      Provider<MeetingStateStore> meetingMemberStore,
      Provider<LocalMediaState> meetingStateStore,
      Provider<MeetingViewState> meetingSessionData, Provider<AppInfo> appSettings,
      Provider<NetworkState> appConfig, Provider<ScreenShareStore> meetingWaitState,
      Provider<PermissionDialogState> appUserInfo,
      Provider<SessionMemberStore> meetingUserList, Provider<NetworkState> appPreferences,
      Provider<ContactsInfo> contactsRepository, Provider<WaitRoomInfo> userSession,
      Provider<BooleanFlag> appAccount, Provider<MeetingStateActions> roomInfoSource,
      Provider<MemberStateListener> meetingMemberService,
      Provider<CallApi> meetingEventDispatcher, Provider<UnJoinMemberQuery> meetingMemberCache,
      Provider<WaitingRoomController> waitRoomService) {
    this.context = context;
    this.meetingEngine = meetingEngine;
    this.mediaController = mediaController;
    this.meetingMemberStore = meetingMemberStore;
    this.meetingStateStore = meetingStateStore;
    this.meetingSessionData = meetingSessionData;
    this.appSettings = appSettings;
    this.appConfig = appConfig;
    this.meetingWaitState = meetingWaitState;
    this.appUserInfo = appUserInfo;
    this.meetingUserList = meetingUserList;
    this.appPreferences = appPreferences;
    this.contactsRepository = contactsRepository;
    this.userSession = userSession;
    this.appAccount = appAccount;
    this.roomInfoSource = roomInfoSource;
    this.meetingMemberService = meetingMemberService;
    this.meetingEventDispatcher = meetingEventDispatcher;
    this.meetingMemberCache = meetingMemberCache;
    this.waitRoomService = waitRoomService;
  }

  /**
   * Static entry point that only forwards to the constructor in the same parameter order. A
   * provider passed in the wrong place is caught by the compiler only where the types differ.
   */
  public static MemberListPresenterFactory create(Provider<Context> context,
      Provider<IMeetingEngine> meetingEngine, Provider<MediaApi> mediaController,
      Provider<MeetingStateStore> meetingMemberStore,
      Provider<LocalMediaState> meetingStateStore,
      Provider<MeetingViewState> meetingSessionData, Provider<AppInfo> appSettings,
      Provider<NetworkState> appConfig, Provider<ScreenShareStore> meetingWaitState,
      Provider<PermissionDialogState> appUserInfo,
      Provider<SessionMemberStore> meetingUserList, Provider<NetworkState> appPreferences,
      Provider<ContactsInfo> contactsRepository, Provider<WaitRoomInfo> userSession,
      Provider<BooleanFlag> appAccount, Provider<MeetingStateActions> roomInfoSource,
      Provider<MemberStateListener> meetingMemberService,
      Provider<CallApi> meetingEventDispatcher, Provider<UnJoinMemberQuery> meetingMemberCache,
      Provider<WaitingRoomController> waitRoomService) {
    return new MemberListPresenterFactory(context, meetingEngine, mediaController, meetingMemberStore, meetingStateStore, meetingSessionData, appSettings, appConfig, meetingWaitState, appUserInfo, meetingUserList, appPreferences, contactsRepository, userSession, appAccount, roomInfoSource, meetingMemberService, meetingEventDispatcher, meetingMemberCache, waitRoomService);
  }

  /**
   * Builds a presenter from already resolved values without touching any provider. The argument
   * order must match the MemberListPresenter constructor, because two of the parameters share the
   * NetworkState type.
   */
  public static MemberListPresenter newInstance(Context context, IMeetingEngine meetingEngine,
      MediaApi mediaController, MeetingStateStore meetingMemberStore,
      LocalMediaState meetingStateStore, MeetingViewState meetingSessionData, AppInfo appSettings,
      NetworkState appConfig, ScreenShareStore meetingWaitState,
      PermissionDialogState appUserInfo, SessionMemberStore meetingUserList,
      NetworkState appPreferences, ContactsInfo contactsRepository, WaitRoomInfo userSession,
      BooleanFlag appAccount, MeetingStateActions roomInfoSource,
      MemberStateListener meetingMemberService, CallApi meetingEventDispatcher,
      UnJoinMemberQuery meetingMemberCache, WaitingRoomController waitRoomService) {
    return new MemberListPresenter(context, meetingEngine, mediaController, meetingMemberStore, meetingStateStore, meetingSessionData, appSettings, appConfig, meetingWaitState, appUserInfo, meetingUserList, appPreferences, contactsRepository, userSession, appAccount, roomInfoSource, meetingMemberService, meetingEventDispatcher, meetingMemberCache, waitRoomService);
  }

  /**
   * Resolves all twenty providers in declaration order before the presenter is built. If any
   * provider throws, no presenter is created and the values already resolved are dropped.
   */
  @Override
  public MemberListPresenter get() {
    // Each call runs context.get() and the other nineteen get() methods once more. Two presenters
    // therefore share a dependency only if its provider returns the same object both times.
    return newInstance(context.get(), meetingEngine.get(), mediaController.get(), meetingMemberStore.get(), meetingStateStore.get(), meetingSessionData.get(), appSettings.get(), appConfig.get(), meetingWaitState.get(), appUserInfo.get(), meetingUserList.get(), appPreferences.get(), contactsRepository.get(), userSession.get(), appAccount.get(), roomInfoSource.get(), meetingMemberService.get(), meetingEventDispatcher.get(), meetingMemberCache.get(), waitRoomService.get());
  }
}
