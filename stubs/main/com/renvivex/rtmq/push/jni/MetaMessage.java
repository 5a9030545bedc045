// Stand-in for the rtmq push native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.push.jni;

public class MetaMessage {
    public long msgId;

    public MetaMessage(long msgId) {
        this.msgId = msgId;
    }
}
