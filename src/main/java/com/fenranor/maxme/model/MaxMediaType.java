/*
 * Maps media type codes to constants: 1 is audio, 2 is content, and 0 or any other code falls back
 * to TYPE_VIDEO.
 */
package com.fenranor.maxme.model;

public enum MaxMediaType {
    TYPE_VIDEO(0),
    TYPE_AUDIO(1),
    TYPE_CONTENT(2);

    private int value;
    private MaxMediaType(int value) {
        this.value = value;
    }
    public static MaxMediaType getEnum(int i) {
        switch (i) {
            case 1:
                return TYPE_AUDIO;

            case 2:
                return TYPE_CONTENT;

            default:
                return TYPE_VIDEO;
        }

    }
}
