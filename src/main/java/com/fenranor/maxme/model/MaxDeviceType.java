/*
 * Converts integer device kind codes to constants and back by scanning the declared values.
 */
package com.fenranor.maxme.model;

/**
 * Kind of device reported in MaxDeviceInfo.
 */
public enum MaxDeviceType {
    DEVICE_TYPE_CAMERA(0),
    DEVICE_TYPE_SPEAKER(1);

    private int value;

    private MaxDeviceType(int value) {
        this.value = value;
    }

    public static MaxDeviceType getEnum(int i) {
        for (MaxDeviceType e : values()) {
            if (e.value == i) {
                return e;
            }
        }
        // An unmatched code, such as 7, gives the camera kind rather than null.
        return DEVICE_TYPE_CAMERA;
    }

    public int getValue() {
        return value;
    }
}
