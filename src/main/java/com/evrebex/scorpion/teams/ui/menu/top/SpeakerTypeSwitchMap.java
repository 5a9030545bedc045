/*
 * Two tables from MaxSpeakerType to switch case numbers, each indexed by ordinal and sized from
 * values().length so that every constant has a slot. The tables number the speaker types
 * differently, so each must be read with the case numbers it was built for.
 */
package com.evrebex.scorpion.teams.ui.menu.top;

import com.fenranor.maxme.model.MaxSpeakerType;

public final class SpeakerTypeSwitchMap {
  public static final int[] $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType = new int[MaxSpeakerType.values().length];

  public static final int[] $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType$;

  static {
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType[MaxSpeakerType.NONE.ordinal()] = 1;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType[MaxSpeakerType.BLUETOOTH.ordinal()] = 2;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType[MaxSpeakerType.EARPIECE.ordinal()] = 3;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType[MaxSpeakerType.WIRED_HEADSET.ordinal()] = 4;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType[MaxSpeakerType.SPEAKER_PHONE.ordinal()] = 5;
    // Unlike the first table, this one leaves NONE unset, so NONE reads as 0 here and
    // SPEAKER_PHONE comes first as 1.
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType$ = new int[MaxSpeakerType.values().length];
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType$[MaxSpeakerType.SPEAKER_PHONE.ordinal()] = 1;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType$[MaxSpeakerType.BLUETOOTH.ordinal()] = 2;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType$[MaxSpeakerType.WIRED_HEADSET.ordinal()] = 3;
    $SwitchMap$com$fenranor$maxme$model$MaxSpeakerType$[MaxSpeakerType.EARPIECE.ordinal()] = 4;
  }
}
