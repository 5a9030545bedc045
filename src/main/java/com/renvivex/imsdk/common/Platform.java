/*
 * Enum of client platforms, each carrying a fixed integer code that value() returns and
 * valueOf(int) maps back to a constant. UNKNOWN holds 0 and doubles as the fallback for any code
 * that matches no other constant.
 */
package com.renvivex.imsdk.common;

import com.renvivex.library.mc.common.json.Jsonable;

public enum Platform implements Jsonable {

    /**
     * 其他
     */
    UNKNOWN(0),

    /**
     * Windows
     */
    WIN(1),

    /**
     * Android
     */
    ANDROID(2),

    /**
     * iOS
     */
    IOS(3),

    /**
     * Web
     */
    WEB(4),

    /**
     * RenvivexOS
     */
    SEEWOOS(5),

    /**
     * Mac
     */
    MAC(6),

    /**
     * Linux
     */
    LINUX(7);

    private int value = 0;

    Platform(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Overloads the enum's built-in valueOf(String) to map a numeric code back to a constant.
     * Codes 1 to 7 map one to one, so 3 gives IOS, while 0, negatives and anything above 7 (for
     * example 9) all give UNKNOWN.
     */
    public static Platform valueOf(int value) {
        switch (value) {
            case 1:
                return WIN;
            case 2:
                return ANDROID;
            case 3:
                return IOS;
            case 4:
                return WEB;
            case 5:
                return SEEWOOS;
            case 6:
                return MAC;
            case 7:
                return LINUX;
            default:
                return UNKNOWN;
        }
    }
}
