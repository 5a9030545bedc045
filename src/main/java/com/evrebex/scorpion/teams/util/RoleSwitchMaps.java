/*
 * Holds lookup tables from enum ordinals to small case numbers, used by switch statements over
 * MaxRoleType and MaxRoleReason.
 */
package com.evrebex.scorpion.teams.util;

import com.fenranor.maxme.model.MaxRoleReason;
import com.fenranor.maxme.model.MaxRoleType;

/**
 * 角色枚举在 switch 中使用的序号映射表
 */
public final class RoleSwitchMaps {
    /**
     * Indexed by ordinal: ROLE_ORGANIZER maps to 1, ROLE_HOST to 2, and every other role stays 0.
     */
    public static final int[] $SwitchMap$com$fenranor$maxme$model$MaxRoleType = new int[MaxRoleType.values().length];
    public static final int[] $SwitchMap$com$fenranor$maxme$model$MaxRoleReason;

    static {
        $SwitchMap$com$fenranor$maxme$model$MaxRoleType[MaxRoleType.ROLE_ORGANIZER.ordinal()] = 1;
        $SwitchMap$com$fenranor$maxme$model$MaxRoleType[MaxRoleType.ROLE_HOST.ordinal()] = 2;
        // Sized from values(), so each reason has a slot; all but the two set below hold 0.
        $SwitchMap$com$fenranor$maxme$model$MaxRoleReason = new int[MaxRoleReason.values().length];
        $SwitchMap$com$fenranor$maxme$model$MaxRoleReason[MaxRoleReason.REASON_MANUAL_SET.ordinal()] = 1;
        $SwitchMap$com$fenranor$maxme$model$MaxRoleReason[MaxRoleReason.REASON_MANUAL_TRANSFER.ordinal()] = 2;
    }
}
