/*
 * Converts integer shortage codes to constants and back, with 0 kept for an unknown cause.
 */
package com.fenranor.maxme.model;

/**
 * What the device is short of when onDevicePerformancePoor is reported.
 */
public enum MaxPerformanceType {
    UNKNOWN(0),
    NETWORK(1),
    CPU(2);

    private int value;

    private MaxPerformanceType(int value) {
        this.value = value;
    }

    public static MaxPerformanceType getEnum(int i) {
        for (MaxPerformanceType e : values()) {
            if (e.value == i) {
                return e;
            }
        }
        // Codes outside 0 to 2, such as 5, also give UNKNOWN, so getEnum never returns null.
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
