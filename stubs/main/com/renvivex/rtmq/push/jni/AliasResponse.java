// Stand-in for the rtmq push native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.push.jni;

import com.renvivex.rtmq.base.jni.BaseResponse;

public class AliasResponse extends BaseResponse {
    public String alias;

    public AliasResponse(int code, String traceId, String alias) {
        super(code, traceId);
        this.alias = alias;
    }
}
