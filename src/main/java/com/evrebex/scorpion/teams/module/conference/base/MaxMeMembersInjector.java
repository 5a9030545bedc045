package com.evrebex.scorpion.teams.module.conference.base;

import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState;
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi;
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine;

/**
 * Writes straight into fields of MeetingReactPackage, so those fields must stay visible to this
 * package. Nothing here checks for null.
 */
public final class MaxMeMembersInjector implements d.b_2<MeetingReactPackage> {

  public static void injectMeetingEngine(MeetingReactPackage instance, IMeetingEngine meetingEngine) {
    instance.meetingEngine = meetingEngine;
  }

  public static void injectMediaEngine(MeetingReactPackage instance, MediaApi mediaEngine) {
    instance.mediaEngine = mediaEngine;
  }

  public static void injectRiskControlState(MeetingReactPackage instance, RiskControlState riskControlType) {
    instance.riskControlType = riskControlType;
  }
}
