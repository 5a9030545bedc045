/*
 * Maps content capture event codes to constants: 1 is a temporary error, 2 a permanent error, and
 * 0 or any unknown code is treated as OK.
 */
package com.fenranor.maxme.model;

public enum MaxContentCaptureEvent {
    CONTENT_CAPTURE_EVENT_OK(0),
    CONTENT_CAPTURE_EVENT_ERROR_TEMPORARY(1),
    CONTENT_CAPTURE_EVENT_ERROR_PERMANENT(2);

    private int value;

    private MaxContentCaptureEvent(int value) {
        this.value = value;
    }

    public static MaxContentCaptureEvent getEnum(int i) {
        switch (i) {
            case 1:
                return CONTENT_CAPTURE_EVENT_ERROR_TEMPORARY;
            case 2:
                return CONTENT_CAPTURE_EVENT_ERROR_PERMANENT;
            // An unknown code such as 3 maps to OK, not to an error.
            default:
                return CONTENT_CAPTURE_EVENT_OK;
        }

    }
}
