package com.evrebex.scorpion.teams.ui.chat

import com.evrebex.scorpion.teams.module.chat.model.ChatMessage
import com.evrebex.scorpion.teams.ui.base.BaseView

/**
 * 聊天视图
 */
interface ChatView : BaseView{

    /**
     * 显示消息列表
     * @param messageList 消息列表
     */
    fun showMessages(messageList: List<ChatMessage>)

    /**
     * 显示入群状态
     * @param joined 是否入群
     */
    fun showJoinRoomStatus(joined: Boolean)
}
