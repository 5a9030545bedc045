// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

public class IMNotify {
    public int notifyId;
    public String notifyData;
    public String traceId;

    public IMNotify(int notifyId, String notifyData) {
        this.notifyId = notifyId;
        this.notifyData = notifyData;
    }

    @Override
    public String toString() {
        return "IMNotify{notifyId=" + notifyId + ", notifyData=" + notifyData + ", traceId=" + traceId + "}";
    }
}
