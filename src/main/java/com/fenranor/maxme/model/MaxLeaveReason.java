/*
 * Maps leave reason codes to constants: only 1 yields LEAVE_BY_KICK; the default label, though
 * written first, catches every other code.
 */
package com.fenranor.maxme.model;

public enum MaxLeaveReason {
    LEAVE_NORMAL(0),
    LEAVE_BY_KICK(1);

    private int value;

    private MaxLeaveReason(int value) {
        this.value = value;
    }

    public static MaxLeaveReason getEnum(int i) {
        switch (i) {
            default:
                return LEAVE_NORMAL;
            case 1:
                return LEAVE_BY_KICK;
        }

    }
}
