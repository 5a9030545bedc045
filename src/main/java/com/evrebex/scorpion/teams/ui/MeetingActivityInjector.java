package com.evrebex.scorpion.teams.ui;

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo;
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore;

/**
 * Writes values straight into MeetingActivity fields, so those fields must stay visible from this
 * package. Values are stored unchecked, null included.
 */
public final class MeetingActivityInjector implements dagger.MembersInjector<MeetingActivity> {
  public static void injectUserDataStore(MeetingActivity instance, AppInfo userDataStore) {
    instance.appDataStore = userDataStore;
  }

  public static void injectMeetingRepository(MeetingActivity instance,
      MeetingStateStore meetingRepository) {
    instance.meetingDataStore = meetingRepository;
  }

  /**
   * Holds no provider of its own: the component passes the instances to the static setters.
   */
  @Override
  public void injectMembers(MeetingActivity instance) {
  }
}
