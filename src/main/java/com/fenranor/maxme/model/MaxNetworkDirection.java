/*
 * Maps network direction codes to constants: 1 is downlink, and 0 or any other code defaults to
 * uplink.
 */
package com.fenranor.maxme.model;

public enum MaxNetworkDirection {
    NETWORK_UPLINK(0),
    NETWORK_DOWNLINK(1);

    private int value;
    private MaxNetworkDirection(int value) {
        this.value = value;
    }

    public static MaxNetworkDirection getEnum(int i) {
        switch (i) {
            case 1:
                return NETWORK_DOWNLINK;
            default:
                return NETWORK_UPLINK;
        }
    }
}
