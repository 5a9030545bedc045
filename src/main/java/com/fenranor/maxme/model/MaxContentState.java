/*
 * Maps content playback state codes to constants: 1 is play, 2 is pause, and 0 or any unrecognized
 * code becomes CONTENT_STATE_NONE.
 */
package com.fenranor.maxme.model;

public enum MaxContentState {
    CONTENT_STATE_NONE(0),
    CONTENT_STATE_PLAY(1),
    CONTENT_STATE_PAUSE(2);

    private int value;
    private MaxContentState(int value) {
        this.value = value;
    }

    public static MaxContentState getEnum(int i) {
        switch (i) {
            case 1:
                return CONTENT_STATE_PLAY;

            case 2:
                return CONTENT_STATE_PAUSE;

            default:
                return CONTENT_STATE_NONE;

        }
    }
}
