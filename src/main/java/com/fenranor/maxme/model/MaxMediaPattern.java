/*
 * Maps media pattern codes to constants and back; getEnum treats 2 and any unknown code as
 * whiteboard, and getValue returns the stored code.
 */
package com.fenranor.maxme.model;

public enum MaxMediaPattern {
    PATTERN_VIEW(0),
    PATTERN_CONTENT_SHARE(1),
    PATTERN_WHITEBOARD(2);

    private int value;
    private MaxMediaPattern(int value) {
        this.value = value;
    }
    public static MaxMediaPattern getEnum(int i) {
        switch (i) {
            case 0:
                return PATTERN_VIEW;
            case 1:
                return PATTERN_CONTENT_SHARE;
            default:
                return PATTERN_WHITEBOARD;
        }
    }

    /**
     * For example, getEnum(9).getValue() returns 2.
     */
    public int getValue() {
        return value;
    }
}
