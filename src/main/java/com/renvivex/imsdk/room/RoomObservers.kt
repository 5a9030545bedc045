/*
 * Groups a command dispatcher and a command-result dispatcher with the shared IMObserver; ImClient
 * creates one instance.
 */
package com.renvivex.imsdk.room

import com.renvivex.imsdk.dispatch.CommandDispatcher
import com.renvivex.imsdk.dispatch.CommandResultDispatcher
import com.renvivex.imsdk.service.IMObserver

/**
 * 针对当前房间的回调处理
 */
class RoomObservers {
    private val imObserver = IMObserver

    /** IM消息通知，比如在线机器列表更新 */
    private val messageObservers = CommandDispatcher()

    /** 文件消息发送结果 */
    private val chatObservers = CommandResultDispatcher()
}
