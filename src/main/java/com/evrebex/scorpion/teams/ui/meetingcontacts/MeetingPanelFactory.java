/*
 * Builds MeetingMemberPresenter objects for Dagger from nine providers. The constructor or
 * create() stores them. get() resolves them and passes the results through newInstance to the
 * presenter constructor, creating a new presenter on every call. The set of inputs matches the
 * ContactListPresenter factory plus a ContactApi, but here MeetingStateStore comes before
 * ContactsInfo. Any shared wiring has to respect each factory's own order.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts;

import android.content.Context;

import com.evrebex.scorpion.teams.call.model.CallLimitStore;
import com.evrebex.scorpion.teams.call.service.CallApi;
import com.evrebex.scorpion.teams.contact.service.ContactApi;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeetingPanelFactory implements Factory<MeetingMemberPresenter> {
  private final Provider<Context> context;

  private final Provider<MeetingViewState> meetingData;

  private final Provider<SessionMemberStore> meetingInfo;

  private final Provider<MeetingStateStore> meetingSettings;

  private final Provider<ContactsInfo> contacts;

  private final Provider<NetworkState> appData;

  /**
   * Named imageLoader but carries a CallLimitStore. shareManager carries a CallApi and memberList
   * a ContactApi.
   */
  private final Provider<CallLimitStore> imageLoader;

  private final Provider<CallApi> shareManager;

  private final Provider<ContactApi> memberList;

  /**
   * Only stores the nine providers and calls none. A null provider is not caught here and fails
   * later inside get().
   */
  public MeetingPanelFactory(
      Provider<Context> context,
      Provider<MeetingViewState> meetingData,
      Provider<SessionMemberStore> meetingInfo,
      Provider<MeetingStateStore> meetingSettings,
      Provider<ContactsInfo> contacts,
      Provider<NetworkState> appData,
      Provider<CallLimitStore> imageLoader,
      Provider<CallApi> shareManager,
      Provider<ContactApi> memberList) {
    this.context = context;
    this.meetingData = meetingData;
    this.meetingInfo = meetingInfo;
    this.meetingSettings = meetingSettings;
    this.contacts = contacts;
    this.appData = appData;
    this.imageLoader = imageLoader;
    this.shareManager = shareManager;
    this.memberList = memberList;
  }

  /**
   * Static equivalent of the constructor. It takes the providers in the same positional order,
   * which the Dagger wiring has to follow.
   */
  public static MeetingPanelFactory create(
      Provider<Context> context,
      Provider<MeetingViewState> meetingData,
      Provider<SessionMemberStore> meetingInfo,
      Provider<MeetingStateStore> meetingSettings,
      Provider<ContactsInfo> contacts,
      Provider<NetworkState> appData,
      Provider<CallLimitStore> imageLoader,
      Provider<CallApi> shareManager,
      Provider<ContactApi> memberList) {
    return new MeetingPanelFactory(
        context,
        meetingData,
        meetingInfo,
        meetingSettings,
        contacts,
        appData,
        imageLoader,
        shareManager,
        memberList);
  }

  /**
   * Forwards the resolved objects to MeetingMemberPresenter in the same order. The ContactApi is
   * always last, and MeetingStateStore sits fourth, ahead of ContactsInfo.
   */
  public static MeetingMemberPresenter newInstance(
      Context context,
      MeetingViewState meetingData,
      SessionMemberStore meetingInfo,
      MeetingStateStore meetingSettings,
      ContactsInfo contacts,
      NetworkState appData,
      CallLimitStore imageLoader,
      CallApi shareManager,
      ContactApi memberList) {
    return new MeetingMemberPresenter(
        context,
        meetingData,
        meetingInfo,
        meetingSettings,
        contacts,
        appData,
        imageLoader,
        shareManager,
        memberList);
  }

  @Override
  public MeetingMemberPresenter get() {
    // Queries each provider once per call, left to right from context to memberList. Unscoped
    // providers therefore give each presenter fresh dependencies.
    return newInstance(
        context.get(),
        meetingData.get(),
        meetingInfo.get(),
        meetingSettings.get(),
        contacts.get(),
        appData.get(),
        imageLoader.get(),
        shareManager.get(),
        memberList.get());
  }
}
