/*
 * Holds two lookup tables that turn MaxConnectionState and MaxBenefitMsgType ordinals into small
 * case numbers for switch statements; both are filled once when the class loads, and unlisted
 * constants read 0.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting;

import com.fenranor.maxme.model.MaxBenefitMsgType;
import com.fenranor.maxme.model.MaxConnectionState;

public final class ModelSwitchMap {
  /**
   * CONNECTION_CONNECT gives 1, CONNECTION_RECONNECTING gives 2 and CONNECTION_DISCONNECT gives 3.
   */
  public static final int[] $SwitchMap$com$fenranor$maxme$model$MaxConnectionState = new int[MaxConnectionState.values().length];
  public static final int[] $SwitchMap$com$fenranor$maxme$model$MaxBenefitMsgType;

  static {
    $SwitchMap$com$fenranor$maxme$model$MaxConnectionState[MaxConnectionState.CONNECTION_CONNECT.ordinal()] = 1;
    $SwitchMap$com$fenranor$maxme$model$MaxConnectionState[MaxConnectionState.CONNECTION_RECONNECTING.ordinal()] = 2;
    $SwitchMap$com$fenranor$maxme$model$MaxConnectionState[MaxConnectionState.CONNECTION_DISCONNECT.ordinal()] = 3;
    // Sized from values(), so every ordinal has a slot; INVITATION_FAILED gives 1, EXPIRED gives 2
    // and WILL_EXPIRED gives 3.
    $SwitchMap$com$fenranor$maxme$model$MaxBenefitMsgType = new int[MaxBenefitMsgType.values().length];
    $SwitchMap$com$fenranor$maxme$model$MaxBenefitMsgType[MaxBenefitMsgType.INVITATION_FAILED.ordinal()] = 1;
    $SwitchMap$com$fenranor$maxme$model$MaxBenefitMsgType[MaxBenefitMsgType.EXPIRED.ordinal()] = 2;
    $SwitchMap$com$fenranor$maxme$model$MaxBenefitMsgType[MaxBenefitMsgType.WILL_EXPIRED.ordinal()] = 3;
  }
}
