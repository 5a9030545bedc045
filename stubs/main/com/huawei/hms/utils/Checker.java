// Stand-in for the Huawei HMS push / AGConnect SDK (served by no registry): called members only.
package com.huawei.hms.utils;

public class Checker {
    public static <T> T checkNonNull(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
