/*
 * Sets the meeting engine, media engine and risk-control state on a MeetingReactPackage by writing
 * its fields directly; the component calls the three static methods, and injectMembers does
 * nothing.
 */
package com.evrebex.scorpion.teams.module.conference.base;

import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

public final class MaxMeMembersInjector implements dagger.MembersInjector<MeetingReactPackage> {

  public static void injectMeetingEngine(MeetingReactPackage instance, IMeetingEngine meetingEngine) {
    instance.mMeetingEngine = meetingEngine;
  }

  public static void injectMediaEngine(MeetingReactPackage instance, MediaApi mediaEngine) {
    instance.mMediaEngine = mediaEngine;
  }

  /**
   * None of the three setters checks for null; each value is stored as given.
   */
  public static void injectRiskControlState(MeetingReactPackage instance, RiskControlState riskControlType) {
    instance.riskControlType = riskControlType;
  }

  /**
   * Holds no providers of its own: the component passes the engines to the static methods.
   */
  @Override
  public void injectMembers(MeetingReactPackage instance) {
  }
}
