// Stand-in for the rtmq base native library's Java binding (vendor SDK, served by no registry): called members only.
// The natives are served under Robolectric by stubs/host com.renvivex.stubs.ShadowRtmqBase.
package com.renvivex.rtmq.base.jni;

public class RtmqBase {
    static {
        System.loadLibrary("rtmq_base");
    }

    public native void setBaseObserver(IBaseObserver observer);

    public native void setDataObserver(IDataObserver observer);

    public native void init(String domain, String appId, String did, String uid, String token, int platform, String data);

    public native boolean isConnected();

    public native void exit();

    public native void enableHttpProtocol(boolean enable);

    public native String getVersion();
}
