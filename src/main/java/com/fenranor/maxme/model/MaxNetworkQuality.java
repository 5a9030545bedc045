/*
 * Converts integer quality codes to constants and back; codes rise from 0 for good to 2 for bad.
 */
package com.fenranor.maxme.model;

/**
 * Quality of a video stream's network path.
 */
public enum MaxNetworkQuality {
    NETWORK_QUALITY_GOOD(0),
    NETWORK_QUALITY_NORMAL(1),
    NETWORK_QUALITY_BAD(2);

    private int value;

    private MaxNetworkQuality(int value) {
        this.value = value;
    }

    public static MaxNetworkQuality getEnum(int i) {
        for (MaxNetworkQuality e : values()) {
            if (e.value == i) {
                return e;
            }
        }
        // An unmatched code, such as -1 or 3, reads as good rather than null.
        return NETWORK_QUALITY_GOOD;
    }

    public int getValue() {
        return value;
    }
}
