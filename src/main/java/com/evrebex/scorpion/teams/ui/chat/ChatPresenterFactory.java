/*
 * Builds ChatViewPresenter instances for Dagger. The constructor keeps four providers without
 * calling them. Only get() resolves them, and it hands the results to newInstance, which calls the
 * presenter constructor. Every get() call yields a new presenter. Whether presenters share the
 * same four dependencies is decided by the providers, not by this class.
 */
package com.evrebex.scorpion.teams.ui.chat;

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.service.user.chat.MeetingChatService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatPresenterFactory implements Factory<ChatViewPresenter> {
  private final Provider<MeetingViewState> meetingData;

  private final Provider<MeetingChatService> chatService;

  private final Provider<ChatRoomStore> meetingRepository;

  private final Provider<NetworkState> appData;

  /**
   * Only stores the providers and calls none of them, so a null provider fails with a
   * NullPointerException at get() rather than here.
   */
  public ChatPresenterFactory(
      Provider<MeetingViewState> meetingData,
      Provider<MeetingChatService> chatService,
      Provider<ChatRoomStore> meetingRepository,
      Provider<NetworkState> appData) {
    this.meetingData = meetingData;
    this.chatService = chatService;
    this.meetingRepository = meetingRepository;
    this.appData = appData;
  }

  /**
   * Static twin of the constructor. It takes the same four providers in the same order and keeps
   * them unresolved.
   */
  public static ChatPresenterFactory create(
      Provider<MeetingViewState> meetingData,
      Provider<MeetingChatService> chatService,
      Provider<ChatRoomStore> meetingRepository,
      Provider<NetworkState> appData) {
    return new ChatPresenterFactory(meetingData, chatService, meetingRepository, appData);
  }

  public static ChatViewPresenter newInstance(
      MeetingViewState meetingData,
      MeetingChatService chatService,
      ChatRoomStore meetingRepository,
      NetworkState appData) {
    return new ChatViewPresenter(meetingData, chatService, meetingRepository, appData);
  }

  @Override
  public ChatViewPresenter get() {
    // Java evaluates arguments left to right, so the providers are queried in the order
    // meetingData, chatService, meetingRepository, appData on each call.
    return newInstance(
        meetingData.get(), chatService.get(), meetingRepository.get(), appData.get());
  }
}
