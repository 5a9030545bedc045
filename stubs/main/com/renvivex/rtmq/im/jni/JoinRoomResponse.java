// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

import com.renvivex.rtmq.base.jni.BaseResponse;

public class JoinRoomResponse extends BaseResponse {
    public int muteStatus;

    public JoinRoomResponse(int code, String traceId, int muteStatus) {
        super(code, traceId);
        this.muteStatus = muteStatus;
    }
}
