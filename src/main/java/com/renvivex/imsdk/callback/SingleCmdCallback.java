package com.renvivex.imsdk.callback;

import com.renvivex.rtmq.im.jni.SingleCmdReq;
import com.renvivex.rtmq.im.jni.SingleCmdRsp;

/**
 * 单聊指令的回执回调。
 */
public interface SingleCmdCallback {

    /** onSingleCmdResponse，用户收到回执包回调
     *
     * @param req - 回执包对应的发送包
     * @param rsp - 回执包
     * @param status - 当前回执包状态码
     * @param timeout - 超时时间
     */
    void onSingleCmdResponse(SingleCmdReq req, SingleCmdRsp rsp, int status, long timeout);

}
