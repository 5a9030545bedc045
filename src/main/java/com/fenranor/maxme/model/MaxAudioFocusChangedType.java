/*
 * Maps the integer audio focus change codes 1 through 7 to named constants; getEnum sends any
 * other code, including 8, to RESERVERD through its default branch.
 */
package com.fenranor.maxme.model;

public enum MaxAudioFocusChangedType {
    REGAIN(1),
    PHONE(2),
    RECORD(3),
    VOIP(4),
    MEDIA(5),
    PHONE_RING(6),
    PHONE_END(7),
    RESERVERD(8);

    private int value;

    private MaxAudioFocusChangedType(int value) {
        this.value = value;
    }

    public static MaxAudioFocusChangedType getEnum(int i) {
        switch (i) {
            case 1:
                return REGAIN;
            case 2:
                return PHONE;
            case 3:
                return RECORD;
            case 4:
                return VOIP;
            case 5:
                return MEDIA;
            case 6:
                return PHONE_RING;
            case 7:
                return PHONE_END;
            // Codes 0, negatives and anything above 7 all land here.
            default:
                return RESERVERD;
        }
    }
}
