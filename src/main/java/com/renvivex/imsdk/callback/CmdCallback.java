package com.renvivex.imsdk.callback;

import com.renvivex.rtmq.im.jni.RoomCmdData;
import com.renvivex.rtmq.im.jni.SingleCmdData;

/**
 * <p>
 *     本接口定义了回调函数，使用请实现接口内的回调函数。
 * </p>
 */
public interface CmdCallback {

    /**
     * 单聊指令回调函数
     */
    void onSingleCmd(SingleCmdData data);

    /**
     *  房间指令回调函数
     */
    void onRoomCmd(RoomCmdData data);
}
