// Stand-in for the rtmq base native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.base.jni;

public class BaseResponse {
    public int code;
    public String traceId;

    public BaseResponse() {
    }

    public BaseResponse(int code, String traceId) {
        this.code = code;
        this.traceId = traceId;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", traceId=" + traceId + "}";
    }
}
