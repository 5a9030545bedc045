/*
 * Converts integer stretch mode codes to constants and back by scanning the declared values.
 */
package com.fenranor.maxme.model;

/**
 * How a video fills its view, as VideoRenderer.JViewboxStretch.
 */
public enum MaxViewStretch {
    Uniform(0),
    UniformToFill(1),
    Boxed(2);

    private int value;

    private MaxViewStretch(int value) {
        this.value = value;
    }

    public static MaxViewStretch getEnum(int i) {
        for (MaxViewStretch e : values()) {
            if (e.value == i) {
                return e;
            }
        }
        // An unmatched code, such as 4, gives Uniform rather than null.
        return Uniform;
    }

    public int getValue() {
        return value;
    }
}
