/*
 * Converts integer role change reason codes to constants and back by scanning the declared values.
 */
package com.fenranor.maxme.model;

/**
 * Why a member's role last changed.
 */
public enum MaxRoleReason {
    REASON_AUTO(0),
    REASON_MANUAL_SET(1),
    REASON_MANUAL_TRANSFER(2);

    private int value;

    private MaxRoleReason(int value) {
        this.value = value;
    }

    public static MaxRoleReason getEnum(int i) {
        for (MaxRoleReason e : values()) {
            if (e.value == i) {
                return e;
            }
        }
        // An unmatched code, such as 9, reads as an automatic change rather than null.
        return REASON_AUTO;
    }

    public int getValue() {
        return value;
    }
}
