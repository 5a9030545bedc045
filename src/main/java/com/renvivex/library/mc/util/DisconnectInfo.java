/*
 * Unchecked exception carrying an integer error code, with the message formatted as "[ code ]
 * message", so code 401 with "denied" reads "[ 401 ] denied".
 */
package com.renvivex.library.mc.util;

/**
 * 连接错误信息
 */
public class DisconnectInfo extends RuntimeException{
    private final int code;

    public DisconnectInfo(int code, String message) {
        super("[ " + code + " ] " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
