/*
 * Holds a push message's text and server id as a serializable value, which MessageConverter fills
 * through the setters.
 */
package com.renvivex.library.push.model;

import java.io.Serializable;

public class MessageModel implements Serializable {
    private String message;
    /**
     * Stays 0 unless setServerMessageId is called.
     */
    private long serverMessageId;

    public String getMessage() {
        return message;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    @Override
    public String toString() {
        return "MessageModel{" +
                "mMessage='" + message + '\'' +
                ", mServerMessageId=" + serverMessageId +
                '}';
    }

    public void setMessage(String mMessage) {
        this.message = mMessage;
    }

    public void setServerMessageId(long mServerMessageId) {
        this.serverMessageId = mServerMessageId;
    }
}
