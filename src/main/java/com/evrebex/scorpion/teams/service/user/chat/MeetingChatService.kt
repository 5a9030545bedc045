package com.evrebex.scorpion.teams.service.user.chat

import com.evrebex.scorpion.teams.common.ManagedService

interface MeetingChatService : ManagedService {
    /**
     * Content is sent as a new text message to the current chat room.
     */
    fun sendMessage(content: String)

    /**
     * 重发消息
     * @param msgId 将要删除的消息id
     * @param content 将要重发的消息内容
     */
    fun resendMessage(msgId: Long, content: String)
}
