/*
 * Maps integer benefit message codes 0 to 2 to named constants; getEnum returns COUNT for every
 * other code, so COUNT also serves as the catch-all for unknown input.
 */
package com.fenranor.maxme.model;

public enum  MaxBenefitMsgType {
    INVITATION_FAILED(0),
    EXPIRED(1),
    WILL_EXPIRED(2),
    COUNT(3);

    private int value;
    private MaxBenefitMsgType(int value) {
        this.value = value;
    }

    public static MaxBenefitMsgType getEnum(int i) {
        switch (i) {
            case 0:
                return INVITATION_FAILED;

            case 1:
                return EXPIRED;

            case 2:
                return WILL_EXPIRED;

            default:
                return COUNT;
        }

    }
}
