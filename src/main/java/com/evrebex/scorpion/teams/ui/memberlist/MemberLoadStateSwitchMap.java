/*
 * Two tables from LoadState to switch case numbers, both filled by the static block with the same
 * entries: COMPLETE is 1, ALL is 2 and ERROR is 3. Any other LoadState reads as 0.
 */
package com.evrebex.scorpion.teams.ui.memberlist;

import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState;

public final class MemberLoadStateSwitchMap {
  public static final int[] $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberLoadState = new int[LoadState.values().length];

  /**
   * Declared without an initializer, so the static block must assign it exactly once before any
   * read. It gets its own array and is not an alias of the first table.
   */
  public static final int[] $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberLoadState$;

  static {
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberLoadState[LoadState.COMPLETE.ordinal()] = 1;
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberLoadState[LoadState.ALL.ordinal()] = 2;
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberLoadState[LoadState.ERROR.ordinal()] = 3;
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberLoadState$ = new int[LoadState.values().length];
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberLoadState$[LoadState.COMPLETE.ordinal()] = 1;
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberLoadState$[LoadState.ALL.ordinal()] = 2;
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$MemberLoadState$[LoadState.ERROR.ordinal()] = 3;
  }
}
