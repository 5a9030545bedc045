/*
 * Builds VotePresenter objects from five Dagger providers. The constructor or create stores them.
 * Each get call reads one value from each provider and hands the five values to newInstance, which
 * calls the presenter constructor. No presenter is cached, so every get yields a new one.
 */
package com.evrebex.scorpion.teams.ui.vote;

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState;
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState;
import com.evrebex.scorpion.teams.libs.vote.VoteWebViewProvider;
import com.evrebex.scorpion.teams.meeting.factory.vote.VoteView;

import dagger.internal.Factory;

import javax.inject.Provider;

// 工厂类
public final class VotePresenterFactory implements Factory<VotePresenter> {
  private final Provider<MeetingViewState> meetingManagerProvider;

  private final Provider<MeetingStateStore> meetingSettingsProvider;

  private final Provider<VoteState> voteDataStoreProvider;

  private final Provider<VoteWebViewProvider> voteManagerProvider;

  private final Provider<VoteView> voteEventHandlerProvider;

  /**
   * Keeps the providers as given, with no null check. A null one fails with NullPointerException
   * only when get reaches it.
   */
  public VotePresenterFactory(Provider<MeetingViewState> meetingManagerProvider,
      Provider<MeetingStateStore> meetingSettingsProvider,
      Provider<VoteState> voteDataStoreProvider,
      Provider<VoteWebViewProvider> voteManagerProvider,
      Provider<VoteView> voteEventHandlerProvider) {
    this.meetingManagerProvider = meetingManagerProvider;
    this.meetingSettingsProvider = meetingSettingsProvider;
    this.voteDataStoreProvider = voteDataStoreProvider;
    this.voteManagerProvider = voteManagerProvider;
    this.voteEventHandlerProvider = voteEventHandlerProvider;
  }

  public static VotePresenterFactory create(Provider<MeetingViewState> meetingManagerProvider,
      Provider<MeetingStateStore> meetingSettingsProvider,
      Provider<VoteState> voteDataStoreProvider,
      Provider<VoteWebViewProvider> voteManagerProvider,
      Provider<VoteView> voteEventHandlerProvider) {
    return new VotePresenterFactory(meetingManagerProvider, meetingSettingsProvider, voteDataStoreProvider, voteManagerProvider, voteEventHandlerProvider);
  }

  /**
   * Builds a presenter straight from ready values, for callers that need no providers. The
   * arguments go through in the order the presenter constructor takes them.
   */
  public static VotePresenter newInstance(MeetingViewState meetingManager,
      MeetingStateStore meetingSettings, VoteState voteDataStore,
      VoteWebViewProvider voteManager, VoteView voteEventHandler) {
    return new VotePresenter(meetingManager, meetingSettings, voteDataStore, voteManager, voteEventHandler);
  }

  @Override
  public VotePresenter get() {
    // Arguments are evaluated left to right, so MeetingViewState is requested first and VoteView
    // last. An exception from any provider stops the rest, and no presenter is returned.
    return newInstance(meetingManagerProvider.get(), meetingSettingsProvider.get(), voteDataStoreProvider.get(), voteManagerProvider.get(), voteEventHandlerProvider.get());
  }
}
