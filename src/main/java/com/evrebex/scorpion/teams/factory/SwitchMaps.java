/*
 * Builds, when the class is initialised, arrays indexed by PermissionDialogType ordinal that map
 * each constant to a small case number, so a switch can branch on the array value instead of on
 * the enum.
 */
package com.evrebex.scorpion.teams.factory;

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType;

// Ordinal lookup tables used by switch statements over PermissionDialogType.
public final class SwitchMaps {
    /**
     * Each array is sized from the enum when the class is initialised, and any constant not set in
     * the static block keeps the default 0; for example, CAMERA maps to 0 here while NONE maps to
     * 1.
     */
    public static final int[] NONE_SWITCH_MAP = new int[PermissionDialogType.values().length];
    public static final int[] PERMISSION_SWITCH_MAP;
    public static final int[] SECOND_PERMISSION_SWITCH_MAP;

    static {
        NONE_SWITCH_MAP[PermissionDialogType.NONE.ordinal()] = 1;
        // Both permission maps number CAMERA 1 through CAMERA_AND_MIC 5, and NONE stays 0, so a
        // switch over these values finds no case for it.
        PERMISSION_SWITCH_MAP = new int[PermissionDialogType.values().length];
        PERMISSION_SWITCH_MAP[PermissionDialogType.CAMERA.ordinal()] = 1;
        PERMISSION_SWITCH_MAP[PermissionDialogType.MIC.ordinal()] = 2;
        PERMISSION_SWITCH_MAP[PermissionDialogType.PHONE_STORE.ordinal()] = 3;
        PERMISSION_SWITCH_MAP[PermissionDialogType.FLOAT_WINDOW.ordinal()] = 4;
        PERMISSION_SWITCH_MAP[PermissionDialogType.CAMERA_AND_MIC.ordinal()] = 5;
        SECOND_PERMISSION_SWITCH_MAP = new int[PermissionDialogType.values().length];
        SECOND_PERMISSION_SWITCH_MAP[PermissionDialogType.CAMERA.ordinal()] = 1;
        SECOND_PERMISSION_SWITCH_MAP[PermissionDialogType.MIC.ordinal()] = 2;
        SECOND_PERMISSION_SWITCH_MAP[PermissionDialogType.PHONE_STORE.ordinal()] = 3;
        SECOND_PERMISSION_SWITCH_MAP[PermissionDialogType.FLOAT_WINDOW.ordinal()] = 4;
        SECOND_PERMISSION_SWITCH_MAP[PermissionDialogType.CAMERA_AND_MIC.ordinal()] = 5;
    }
}
