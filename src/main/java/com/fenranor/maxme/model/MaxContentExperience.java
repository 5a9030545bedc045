/*
 * Maps content experience codes to constants; only 1 selects the speed setting, and 0 or any other
 * code falls back to CONTENT_QUALITY_EXPERIENC.
 */
package com.fenranor.maxme.model;

public enum MaxContentExperience {
    CONTENT_QUALITY_EXPERIENC(0),
    CONTENT_SPEED_EXPERIENCE(1);

    private int value;

    private MaxContentExperience(int value) {
        this.value = value;
    }

    public static MaxContentExperience getEnum(int i) {
        switch (i) {
            case 1:
                return CONTENT_SPEED_EXPERIENCE;
            default:
                return CONTENT_QUALITY_EXPERIENC;
        }
    }
}
