// Stand-in for the rtmq push native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.push.jni;

import com.renvivex.rtmq.base.jni.BaseResponse;

import java.util.List;

public class TagResponse extends BaseResponse {
    public List<String> tags;

    public TagResponse(int code, String traceId, List<String> tags) {
        super(code, traceId);
        this.tags = tags;
    }
}
