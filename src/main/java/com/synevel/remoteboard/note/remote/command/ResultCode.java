/*
 * Result codes paired with integer values. fromValue scans every constant and maps any int that
 * matches none, for example 5, to WEC_UNKNOWN (-1).
 */
package com.synevel.remoteboard.note.remote.command;

public enum ResultCode {
    WEC_OK(0),
    WEC_UNKNOWN(-1);

    private int value;

    ResultCode(int value) {
        this.value = value;
    }

    public static ResultCode fromValue(int value) {
        ResultCode[] values = values();
        for (ResultCode code : values) {
            if (code.getValue() == value) {
                return code;
            }
        }
        return WEC_UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
