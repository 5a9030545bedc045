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
            case 0:
                return CONTENT_SPEED_EXPERIENCE;
            // Any code other than 0 yields CONTENT_QUALITY_EXPERIENC.
            default:
                return CONTENT_QUALITY_EXPERIENC;
        }
    }
}
