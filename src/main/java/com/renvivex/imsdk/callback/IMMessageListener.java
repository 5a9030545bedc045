package com.renvivex.imsdk.callback;

import com.renvivex.rtmq.im.jni.IMMessage;

/**
 * <p>
 *     本接口定义了回调函数，使用请实现接口内的回调函数。
 * </p>
 */
public interface IMMessageListener {

    /** IM Message（消息回调函数）
     *
     * @param message - 消息
     */
    void onMessage(IMMessage message);
}
