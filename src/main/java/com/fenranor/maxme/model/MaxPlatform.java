package com.fenranor.maxme.model;

/**
 * Platform the engine runs on, passed in MaxParameters and reported per member.
 */
public enum MaxPlatform {
    PLATFORM_UNDEFINE(0),
    PLATFORM_ANDROID_MOBILE(1);

    private int value;

    private MaxPlatform(int value) {
        this.value = value;
    }

    public static MaxPlatform getEnum(int i) {
        for (MaxPlatform e : values()) {
            if (e.value == i) {
                return e;
            }
        }
        return PLATFORM_UNDEFINE;
    }

    public int getValue() {
        return value;
    }
}
