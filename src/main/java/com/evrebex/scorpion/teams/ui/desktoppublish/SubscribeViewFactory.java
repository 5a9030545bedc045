/*
 * Dagger factory for DesktopPublishPresenter. It holds a MeetingToolbarState provider and a
 * MeetingStateActions provider, and each get() resolves both and builds a new presenter through
 * newInstance.
 */
package com.evrebex.scorpion.teams.ui.desktoppublish;

import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscribeViewFactory implements Factory<DesktopPublishPresenter> {
  private final Provider<MeetingToolbarState> meetingInfo;

  private final Provider<MeetingStateActions> subscribeManager;

  public SubscribeViewFactory(
      Provider<MeetingToolbarState> meetingInfo,
      Provider<MeetingStateActions> subscribeManager) {
    this.meetingInfo = meetingInfo;
    this.subscribeManager = subscribeManager;
  }

  public static SubscribeViewFactory create(
      Provider<MeetingToolbarState> meetingInfo,
      Provider<MeetingStateActions> subscribeManager) {
    return new SubscribeViewFactory(meetingInfo, subscribeManager);
  }

  /**
   * Lets callers that already have both objects build the presenter directly, without providers.
   */
  public static DesktopPublishPresenter newInstance(
      MeetingToolbarState meetingInfo,
      MeetingStateActions subscribeManager) {
    return new DesktopPublishPresenter(meetingInfo, subscribeManager);
  }

  @Override
  public DesktopPublishPresenter get() {
    // meetingInfo is resolved before subscribeManager, following Java's left-to-right argument
    // evaluation.
    return newInstance(meetingInfo.get(), subscribeManager.get());
  }
}
