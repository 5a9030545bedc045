/*
 * Supplies ContactListPresenter instances to Dagger from eight providers, one for each presenter
 * constructor argument. The constructor and create() both just keep the providers. get() resolves
 * all eight and passes the values through newInstance into the presenter. Callers that already
 * hold the eight objects can use newInstance directly and skip the providers. Both paths build a
 * new presenter on every call, and nothing is fetched until then.
 */
package com.evrebex.scorpion.teams.ui.contacts;

import android.content.Context;

import com.evrebex.scorpion.teams.call.model.CallLimitStore;
import com.evrebex.scorpion.teams.call.service.CallApi;
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeetingViewFactory implements Factory<ContactListPresenter> {
  private final Provider<Context> context;

  private final Provider<MeetingViewState> meetingData;

  private final Provider<SessionMemberStore> meetingInfo;

  private final Provider<ContactsInfo> contacts;

  private final Provider<NetworkState> appData;

  private final Provider<MeetingStateStore> meetingSettings;

  /**
   * Holds the CallLimitStore provider despite its name. It fills the seventh presenter argument.
   */
  private final Provider<CallLimitStore> imageLoader;

  /**
   * Holds the CallApi provider. It fills the eighth and last presenter argument.
   */
  private final Provider<CallApi> shareManager;

  /**
   * Stores the eight providers as given, with no null checks and no calls. A missing provider only
   * shows up when get() dereferences it.
   */
  public MeetingViewFactory(
      Provider<Context> context,
      Provider<MeetingViewState> meetingData,
      Provider<SessionMemberStore> meetingInfo,
      Provider<ContactsInfo> contacts,
      Provider<NetworkState> appData,
      Provider<MeetingStateStore> meetingSettings,
      Provider<CallLimitStore> imageLoader,
      Provider<CallApi> shareManager) {
    this.context = context;
    this.meetingData = meetingData;
    this.meetingInfo = meetingInfo;
    this.contacts = contacts;
    this.appData = appData;
    this.meetingSettings = meetingSettings;
    this.imageLoader = imageLoader;
    this.shareManager = shareManager;
  }

  public static MeetingViewFactory create(
      Provider<Context> context,
      Provider<MeetingViewState> meetingData,
      Provider<SessionMemberStore> meetingInfo,
      Provider<ContactsInfo> contacts,
      Provider<NetworkState> appData,
      Provider<MeetingStateStore> meetingSettings,
      Provider<CallLimitStore> imageLoader,
      Provider<CallApi> shareManager) {
    return new MeetingViewFactory(
        context,
        meetingData,
        meetingInfo,
        contacts,
        appData,
        meetingSettings,
        imageLoader,
        shareManager);
  }

  /**
   * Forwards the eight objects unchanged, in exactly the order the ContactListPresenter
   * constructor takes them. When that constructor changes, this list and the matching get() call
   * must change with it.
   */
  public static ContactListPresenter newInstance(
      Context context,
      MeetingViewState meetingData,
      SessionMemberStore meetingInfo,
      ContactsInfo contacts,
      NetworkState appData,
      MeetingStateStore meetingSettings,
      CallLimitStore imageLoader,
      CallApi shareManager) {
    return new ContactListPresenter(
        context,
        meetingData,
        meetingInfo,
        contacts,
        appData,
        meetingSettings,
        imageLoader,
        shareManager);
  }

  @Override
  public ContactListPresenter get() {
    // Each provider is called once per get(), left to right from context to shareManager. So a
    // provider that is not scoped gives each new presenter its own instance.
    return newInstance(
        context.get(),
        meetingData.get(),
        meetingInfo.get(),
        contacts.get(),
        appData.get(),
        meetingSettings.get(),
        imageLoader.get(),
        shareManager.get());
  }
}
