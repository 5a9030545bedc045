package com.renvivex.library.mc.callback;

/**
 * 消息回调
 */
public interface MessageCallback {

    /**
     * 收到消息回调
     *
     * @param rawMsg  消息内容
     * @param topic  Topic，MQ消息来源
     * @param msgKey MsgKey，消息Key
     */
    void onMessage(byte[] rawMsg, String topic, String msgKey);
}
