// Stand-in for the rtmq push native library's Java binding (vendor SDK, served by no registry): called members only.
// The natives are served under Robolectric by stubs/host com.renvivex.stubs.ShadowRtmqPush.
package com.renvivex.rtmq.push.jni;

import com.renvivex.rtmq.base.jni.BaseResponse;

import java.util.TreeMap;

public class RtmqPush {
    static {
        System.loadLibrary("rtmq_push");
    }

    public native boolean isInit();

    public native void setPushObserver(IPushObserver observer);

    public native void setPushCallbackObserver(IPushCallbackObserver observer);

    public native BaseResponse setAlias(String alias);

    public native BaseResponse deleteAlias();

    public native AliasResponse getAlias();

    public native BaseResponse setTags(String[] tags);

    public native BaseResponse cleanTags();

    public native TagResponse getTags();

    public native BaseResponse setPushInfo(TreeMap<String, String> info);

    public native BaseResponse openMessage(long messageId);

    public native void resumePush();

    public native void stopPush();
}
