package com.renvivex.imsdk.callback;

import com.renvivex.rtmq.im.jni.IMNotify;

/**
 * <p>
 *     本接口定义了回调函数，使用请实现接口内的回调函数。
 * </p>
 */
public interface IMNotifyListener {

    /** IM Notify回调函数
     *
     * @param notify - IM Notify
     */
    void onNotify(IMNotify notify);
}
