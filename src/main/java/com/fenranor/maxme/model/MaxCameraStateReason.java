/*
 * Maps camera toggle reason codes to constants and back; getEnum sends any code other than 0 or 1
 * to the unknown reason.
 */
package com.fenranor.maxme.model;

public enum MaxCameraStateReason {
    TOGGLE_CAMERA_UNKNOWN_REASON(-1),
    TOGGLE_CAMERA_BY_OTHER(0),
    TOGGLE_CAMERA_BY_SELF(1);

    private int value;

    private MaxCameraStateReason(int value) {
        this.value = value;
    }

    public static MaxCameraStateReason getEnum(int i) {
        switch (i) {
            case 0:
                return TOGGLE_CAMERA_BY_OTHER;
            case 1:
                return TOGGLE_CAMERA_BY_SELF;
            default:
                return TOGGLE_CAMERA_UNKNOWN_REASON;
        }

    }

    /**
     * getEnum(5) then getValue() yields -1, not 5, so unknown codes do not survive a round trip.
     */
    public int getValue() {
        return this.value;
    }
}
