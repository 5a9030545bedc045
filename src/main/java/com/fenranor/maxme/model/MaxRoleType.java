/*
 * Converts integer role codes to constants and back by scanning the declared values.
 */
package com.fenranor.maxme.model;

/**
 * Role of a member in a meeting.
 */
public enum MaxRoleType {
    ROLE_ORGANIZER(0),
    ROLE_HOST(1),
    ROLE_VIEWER(2);

    private int value;

    private MaxRoleType(int value) {
        this.value = value;
    }

    public static MaxRoleType getEnum(int i) {
        for (MaxRoleType e : values()) {
            if (e.value == i) {
                return e;
            }
        }
        // An unmatched code, such as 3, gives ROLE_VIEWER rather than null.
        return ROLE_VIEWER;
    }

    public int getValue() {
        return value;
    }
}
