/*
 * Builds room text messages, sends them through RtmqIM on the IO dispatcher, and keeps a message
 * dispatcher registered with the shared IMObserver. ImClient calls init only when not in
 * command-only mode, which sets the file base URL.
 */
package com.renvivex.imsdk.room

import android.content.Context
import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.common.log.Logger
import com.renvivex.imsdk.common.extend.requireSuccessful
import com.renvivex.imsdk.common.extend.toJson
import com.renvivex.imsdk.config.FileBaseUrlHolder
import com.renvivex.imsdk.dispatch.MessageDispatcher
import com.renvivex.imsdk.service.IMObserver
import com.renvivex.rtmq.im.jni.IMMessage
import com.renvivex.rtmq.im.jni.RtmqIM
import com.renvivex.rtmq.im.jni.SendMessageResponse
import com.renvivex.rtmq.im.jni.TextContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从属于某个房间的消息发送
 */
class RoomMessageSender {
    private val imObserver = IMObserver

    /** 消息监听 */
    private val roomMessageObservers = MessageDispatcher()

    fun init(context: Context) {
        FileBaseUrlHolder.initBaseUrl(context)
    }

    /** 添加消息监听 */
    fun addMessageObserver(observer: Any, callback: Callback2<IMMessage>) {
        roomMessageObservers.addCallback(observer, callback)
        // Re-registering after each change keeps IMObserver pointing at the current callback set.
        imObserver.setMessageListener(roomMessageObservers)
    }

    /** 删除消息监听 */
    fun removeMessageObserver(observer: Any) {
        roomMessageObservers.removeCallback(observer)
        imObserver.setMessageListener(roomMessageObservers)
    }

    /**
     * 填充文件的真实地址
     */
    fun createTextMessage(chatId: Long, content: String, fillFileUrl: ((TextContent) -> TextContent?)?): IMMessage {
        // If fillFileUrl is null or returns null, the unmodified content from CreateTextContent is
        // used.
        val imContent = RtmqIM.CreateTextContent(content).let { fillFileUrl?.invoke(it) ?: it }
        val message = RtmqIM.BuildRoomMessage(imContent, chatId)
        // Every message built here gets msgType 1, whatever the text.
        message.msgType = 1
        return message
    }

    /**
     * Anything thrown inside doSendSync, including by requireSuccessful, propagates to the
     * suspending caller.
     */
    suspend fun sendMessage(chatId: Long, message: IMMessage): SendMessageResponse {
        // doSendSync blocks on the native send, so it runs in withContext on Dispatchers.IO.
        return withContext(Dispatchers.IO) { doSendSync(chatId, message) }
    }

    private fun doSendSync(chatId: Long, message: IMMessage): SendMessageResponse {
        val response = RtmqIM.SendIMMessage(message)
        // Logging before requireSuccessful means failed sends still show up with their response.
        Logger.info("[IM][room-msg][s] $chatId: ${message.content?.toJson()} [result] $response")
        response.requireSuccessful()
        return response
    }

}
