/*
 * Three send states of a chat message: sent, sending or failed.
 */
package com.evrebex.scorpion.teams.ui.chat

enum class SendStatus {

    /**
     * 已发送成功
     */
    SUCCESS,

    /**
     * 发送中
     */
    SENDING,

    /**
     * 发送失败
     */
    FAIL
}
