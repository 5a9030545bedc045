package com.evrebex.scorpion.teams.ui.memberlist;

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore;

import javax.inject.Provider;

/**
 * Creates a new MemberListPresenter2 on every get(), resolving both providers again each time.
 */
public final class MemberStateFactory implements dagger.internal.Factory<MemberListPresenter2> {
  private final Provider<MeetingViewState> meetingSessionData;

  private final Provider<SessionMemberStore> meetingUserList;

  public MemberStateFactory(Provider<MeetingViewState> meetingSessionData,
      Provider<SessionMemberStore> meetingUserList) {
    this.meetingSessionData = meetingSessionData;
    this.meetingUserList = meetingUserList;
  }

  public static MemberStateFactory create(Provider<MeetingViewState> meetingSessionData,
      Provider<SessionMemberStore> meetingUserList) {
    return new MemberStateFactory(meetingSessionData, meetingUserList);
  }

  /**
   * Builds directly from resolved instances without touching the providers. The argument order
   * must match the MemberListPresenter2 constructor.
   */
  public static MemberListPresenter2 newInstance(MeetingViewState meetingSessionData,
      SessionMemberStore meetingUserList) {
    return new MemberListPresenter2(meetingSessionData, meetingUserList);
  }

  @Override
  public MemberListPresenter2 get() {
    return newInstance(meetingSessionData.get(), meetingUserList.get());
  }
}
