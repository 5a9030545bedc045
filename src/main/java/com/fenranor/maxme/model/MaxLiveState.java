/*
 * Maps live state codes to constants: 0, 1 and 2 give none, start and stop, and any other code,
 * including negatives, gives LIVE_STATE_UNDEF, whose own code is -1.
 */
package com.fenranor.maxme.model;

public enum MaxLiveState {
    LIVE_STATE_UNDEF(-1),
    LIVE_STATE_NONE(0),
    LIVE_STATE_START(1),
    LIVE_STATE_STOP(2);

    private int value;
    private MaxLiveState(int value) {
        this.value = value;
    }

    public static MaxLiveState getEnum(int i) {
        switch (i) {
            case 0:
                return LIVE_STATE_NONE;
            case 1:
                return LIVE_STATE_START;
            case 2:
                return LIVE_STATE_STOP;
            default:
                return LIVE_STATE_UNDEF;
        }

    }
}
