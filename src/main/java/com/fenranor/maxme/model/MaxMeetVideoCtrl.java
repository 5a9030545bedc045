/*
 * Maps video control codes to constants: 1 to 3 select max resolution, frame rate and bit rate,
 * and 0 or any other code becomes MEET_NULL.
 */
package com.fenranor.maxme.model;

public enum MaxMeetVideoCtrl {
    MEET_NULL(0),
    MEET_SG_MAX_RESOLUTION(1),
    MEET_SG_FRAME_RATE(2),
    MEET_SG_BIT_RATE(3);

    private int value;
    private MaxMeetVideoCtrl(int value) {
        this.value = value;
    }

    public static MaxMeetVideoCtrl getEnum(int i) {
        switch (i) {
            case 1:
                return MEET_SG_MAX_RESOLUTION;
            case 2:
                return MEET_SG_FRAME_RATE;
            case 3:
                return MEET_SG_BIT_RATE;
            default:
                return MEET_NULL;
        }
    }
}
