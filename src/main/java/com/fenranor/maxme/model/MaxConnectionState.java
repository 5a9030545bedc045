/*
 * Maps connection state codes to constants; 1 and 2 give reconnecting and disconnect, while 0 and
 * every unrecognized code default to CONNECTION_CONNECT.
 */
package com.fenranor.maxme.model;

public enum MaxConnectionState {
    CONNECTION_CONNECT(0),
    CONNECTION_RECONNECTING(1),
    CONNECTION_DISCONNECT(2);

    private int value;

    private MaxConnectionState(int value) {
        this.value = value;
    }

    public static MaxConnectionState getEnum(int i) {
        switch (i) {
            case 1:
                return CONNECTION_RECONNECTING;
            case 2:
                return CONNECTION_DISCONNECT;
            default:
                return CONNECTION_CONNECT;
        }

    }
}
