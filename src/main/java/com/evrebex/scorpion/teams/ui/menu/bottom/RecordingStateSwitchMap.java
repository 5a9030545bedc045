/*
 * Maps RecordingState to switch case numbers: IDLE is 1 and RECORDING is 2. The array is sized
 * from values().length and left zero-filled, so any other state reads as 0.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom;

import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState;

public final class RecordingStateSwitchMap {
  public static final int[] $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$RecordingState = new int[RecordingState.values().length];

  static {
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$RecordingState[RecordingState.IDLE.ordinal()] = 1;
    $SwitchMap$com$cvte$scorpion$teams$dagger$meeting$data$RecordingState[RecordingState.RECORDING.ordinal()] = 2;
  }
}
