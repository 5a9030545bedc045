// Stand-in for the rtmq push native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.push.jni;

import com.renvivex.rtmq.base.jni.BaseResponse;

public interface IPushCallbackObserver {
    void onPushAliasResponseCallback(AliasResponse aliasResponse, long sequence);

    void onPushPublicResponseCallback(BaseResponse baseResponse, long sequence);

    void onPushTagResponseCallback(TagResponse tagResponse, long sequence);
}
