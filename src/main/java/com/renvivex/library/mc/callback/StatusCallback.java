package com.renvivex.library.mc.callback;

/**
 * 状态变化监听回调
 */
@Deprecated
public interface StatusCallback {

    /**
     * 建立连接结果回调
     */
    void onStatusChanged(boolean isConnected);
}
