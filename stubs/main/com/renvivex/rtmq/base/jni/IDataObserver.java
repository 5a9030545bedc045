// Stand-in for the rtmq base native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.base.jni;

public interface IDataObserver {
    void recvCallback(byte[] bytes, RtmqContext context);
}
