// Stand-in for the rtmq base native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.base.jni;

public class RtmqContext {
    public String traceId;
    public String topic;

    public RtmqContext(String traceId, String topic) {
        this.traceId = traceId;
        this.topic = topic;
    }
}
