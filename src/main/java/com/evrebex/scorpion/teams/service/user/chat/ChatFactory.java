/*
 * Creates MeetingChatServiceImpl instances for Dagger's Factory interface. The constructor or
 * create keeps five providers. get() resolves each of them and forwards the values to the static
 * provide, which calls the service constructor in the same order, so every get() returns a new
 * service.
 */
package com.evrebex.scorpion.teams.service.user.chat;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore;
import com.evrebex.scorpion.teams.dagger.user.UserState;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ChatFactory implements Factory<MeetingChatServiceImpl> {
  /**
   * The two executor providers share one type, so only their order in get() and provide decides
   * which one reaches the service's first parameter and which its second.
   */
  private final Provider<ScheduledExecutorService> ioExecutorProvider;

  private final Provider<ScheduledExecutorService> taskExecutorProvider;

  private final Provider<ChatRoomStore> chatRepositoryProvider;

  private final Provider<UserState> userProfileProvider;

  private final Provider<AppInfo> appPreferencesProvider;

  /**
   * Keeps the providers without invoking them, so resolution waits until get() is called.
   */
  public ChatFactory(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider,
      Provider<ChatRoomStore> chatRepositoryProvider, Provider<UserState> userProfileProvider,
      Provider<AppInfo> appPreferencesProvider) {
    this.ioExecutorProvider = ioExecutorProvider;
    this.taskExecutorProvider = taskExecutorProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.userProfileProvider = userProfileProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  /**
   * Calls each provider once per invocation, left to right, and builds a fresh service from the
   * results.
   */
  @Override
  public MeetingChatServiceImpl get() {
    return provide(ioExecutorProvider.get(), taskExecutorProvider.get(), chatRepositoryProvider.get(), userProfileProvider.get(), appPreferencesProvider.get());
  }

  public static ChatFactory create(Provider<ScheduledExecutorService> ioExecutorProvider,
      Provider<ScheduledExecutorService> taskExecutorProvider,
      Provider<ChatRoomStore> chatRepositoryProvider, Provider<UserState> userProfileProvider,
      Provider<AppInfo> appPreferencesProvider) {
    return new ChatFactory(ioExecutorProvider, taskExecutorProvider, chatRepositoryProvider, userProfileProvider, appPreferencesProvider);
  }

  /**
   * Passes its arguments straight to the constructor with no null checks, so callers that bypass
   * get() must supply every value themselves.
   */
  public static MeetingChatServiceImpl provide(ScheduledExecutorService ioExecutor,
      ScheduledExecutorService taskExecutor, ChatRoomStore chatRepository,
      UserState userProfile, AppInfo appPreferences) {
    return new MeetingChatServiceImpl(ioExecutor, taskExecutor, chatRepository, userProfile, appPreferences);
  }
}
