/*
 * Creates DesktopSubscribePresenter objects for Dagger from nine providers. They cover an Android
 * Context, screen-share, meeting-state, dialog and toolbar stores, network and user state, and the
 * media and meeting engines. The constructor or create() stores the providers untouched. get()
 * resolves all nine and sends them through newInstance into the presenter constructor, making a
 * new presenter per call. No dependency is fetched until get() runs, so the factory can exist
 * before the objects behind its providers do.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe;

import android.content.Context;

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState;
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore;
import com.evrebex.scorpion.teams.dagger.user.UserState;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DesktopSubscribeFactory implements Factory<DesktopSubscribePresenter> {
  private final Provider<Context> context;

  /**
   * The field names do not follow their types. meetingSettings provides a ScreenShareStore,
   * mediaSettings a MeetingStateStore, and meetingState a DialogStore. The constructor order
   * follows the types.
   */
  private final Provider<ScreenShareStore> meetingSettings;

  private final Provider<MeetingStateStore> mediaSettings;

  private final Provider<MediaApi> mediaEngine;

  private final Provider<DialogStore> meetingState;

  private final Provider<MeetingToolbarState> meetingInfo;

  private final Provider<NetworkState> appData;

  private final Provider<IMeetingEngine> meetingEngine;

  private final Provider<UserState> userData;

  /**
   * Nothing is validated here. A null provider only fails when get() calls it.
   */
  public DesktopSubscribeFactory(
      Provider<Context> context,
      Provider<ScreenShareStore> meetingSettings,
      Provider<MeetingStateStore> mediaSettings,
      Provider<MediaApi> mediaEngine,
      Provider<DialogStore> meetingState,
      Provider<MeetingToolbarState> meetingInfo,
      Provider<NetworkState> appData,
      Provider<IMeetingEngine> meetingEngine,
      Provider<UserState> userData) {
    this.context = context;
    this.meetingSettings = meetingSettings;
    this.mediaSettings = mediaSettings;
    this.mediaEngine = mediaEngine;
    this.meetingState = meetingState;
    this.meetingInfo = meetingInfo;
    this.appData = appData;
    this.meetingEngine = meetingEngine;
    this.userData = userData;
  }

  /**
   * Same as the constructor, kept as a static entry point that takes the nine providers in
   * identical order.
   */
  public static DesktopSubscribeFactory create(
      Provider<Context> context,
      Provider<ScreenShareStore> meetingSettings,
      Provider<MeetingStateStore> mediaSettings,
      Provider<MediaApi> mediaEngine,
      Provider<DialogStore> meetingState,
      Provider<MeetingToolbarState> meetingInfo,
      Provider<NetworkState> appData,
      Provider<IMeetingEngine> meetingEngine,
      Provider<UserState> userData) {
    return new DesktopSubscribeFactory(context, meetingSettings, mediaSettings, mediaEngine, meetingState, meetingInfo, appData, meetingEngine, userData);
  }

  /**
   * Passes the nine objects unchanged and in the same order to the presenter constructor, for
   * callers whose instances are already resolved.
   */
  public static DesktopSubscribePresenter newInstance(
      Context context,
      ScreenShareStore meetingSettings,
      MeetingStateStore mediaSettings,
      MediaApi mediaEngine,
      DialogStore meetingState,
      MeetingToolbarState meetingInfo,
      NetworkState appData,
      IMeetingEngine meetingEngine,
      UserState userData) {
    return new DesktopSubscribePresenter(context, meetingSettings, mediaSettings, mediaEngine, meetingState, meetingInfo, appData, meetingEngine, userData);
  }

  @Override
  public DesktopSubscribePresenter get() {
    // Resolves the providers in declaration order, from context first to userData last. Each call
    // asks every provider again instead of caching earlier results.
    return newInstance(
        context.get(),
        meetingSettings.get(),
        mediaSettings.get(),
        mediaEngine.get(),
        meetingState.get(),
        meetingInfo.get(),
        appData.get(),
        meetingEngine.get(),
        userData.get());
  }
}
