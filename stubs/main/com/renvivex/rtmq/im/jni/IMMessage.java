// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

public class IMMessage {
    public long msgId;
    public int msgType;
    public String fromId;
    public String fromName;
    public BaseContent content;
    /** The room the message was built for. */
    public long roomId;

    @Override
    public String toString() {
        return "IMMessage{msgId=" + msgId + ", msgType=" + msgType + ", fromId=" + fromId + ", roomId=" + roomId + ", content=" + content + "}";
    }
}
