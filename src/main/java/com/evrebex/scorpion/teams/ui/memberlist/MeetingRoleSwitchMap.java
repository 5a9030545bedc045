/*
 * Lookup table from a MemberListTab ordinal to a switch case number. Participant maps to 1 and
 * UnJoinMembers to 2, and any other constant reads as 0.
 */
package com.evrebex.scorpion.teams.ui.memberlist;

import com.evrebex.scorpion.teams.dagger.meeting.data.MemberListTab;

public final class MeetingRoleSwitchMap {
  public static final int[] $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberListType = new int[MemberListTab.values().length];

  static {
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberListType[MemberListTab.Participant.ordinal()] = 1;
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberListType[MemberListTab.UnJoinMembers.ordinal()] = 2;
  }
}
