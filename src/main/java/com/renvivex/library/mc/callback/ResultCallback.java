package com.renvivex.library.mc.callback;

import com.renvivex.library.mc.util.DisconnectInfo;

/**
 * 状态变化监听回调
 */
public interface ResultCallback {

    /**
     * 建立连接结果
     *
     * @param success    成功或失败
     * @param disconnectInfo 失败的错误码和错误信息
     */
    void onResult(boolean success, DisconnectInfo disconnectInfo);
}
