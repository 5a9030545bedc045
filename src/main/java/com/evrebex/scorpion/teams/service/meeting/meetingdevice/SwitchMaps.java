/*
 * Holds two int tables, indexed by enum ordinal, that turn MaxPerformanceType and MaxSpeakerType
 * values into small case numbers for switch statements. Each table is sized to its enum's value
 * count, so any constant not assigned below maps to 0, which matches no case.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice;

import com.fenranor.maxme.model.MaxPerformanceType;
import com.fenranor.maxme.model.MaxSpeakerType;

/**
 * Ordinal lookup tables used by switches over the MaxMe performance and speaker types.
 */
public final class SwitchMaps {
  public static final int[] $SwitchMap$com$fenranor$maxme$model$MaxPerformanceType = new int[MaxPerformanceType.values().length];
  public static final int[] $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType;

  static {
    // Only NETWORK gets a case number (1); every other performance type stays 0.
    $SwitchMap$com$fenranor$maxme$model$MaxPerformanceType[MaxPerformanceType.NETWORK.ordinal()] = 1;
    // Speaker types get case numbers 1 to 4 in the order BLUETOOTH, EARPIECE, WIRED_HEADSET,
    // SPEAKER_PHONE; for example, the slot at EARPIECE.ordinal() holds 2.
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType = new int[MaxSpeakerType.values().length];
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType[MaxSpeakerType.BLUETOOTH.ordinal()] = 1;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType[MaxSpeakerType.EARPIECE.ordinal()] = 2;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType[MaxSpeakerType.WIRED_HEADSET.ordinal()] = 3;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType[MaxSpeakerType.SPEAKER_PHONE.ordinal()] = 4;
  }
}
