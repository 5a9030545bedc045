// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

import com.renvivex.rtmq.base.jni.BaseResponse;

public class SendMessageResponse extends BaseResponse {
    public long msgId;

    public SendMessageResponse(int code, String traceId, long msgId) {
        super(code, traceId);
        this.msgId = msgId;
    }
}
