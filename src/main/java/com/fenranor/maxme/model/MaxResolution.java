/*
 * Converts integer resolution tier codes, 0 to 2 from lowest to highest, to constants and back.
 */
package com.fenranor.maxme.model;

/**
 * Video resolution tier for previews and subscriptions.
 */
public enum MaxResolution {
    RESOLUTION_180(0),
    RESOLUTION_360(1),
    RESOLUTION_720(2);

    private int value;

    private MaxResolution(int value) {
        this.value = value;
    }

    public static MaxResolution getEnum(int i) {
        for (MaxResolution e : values()) {
            if (e.value == i) {
                return e;
            }
        }
        // An unmatched code falls back to the middle tier, the same default MaxSubscribeItem
        // starts with.
        return RESOLUTION_360;
    }

    public int getValue() {
        return value;
    }
}
