/*
 * View contract the waiting room presenter drives: closing the screen and toggling the
 * reconnecting tip.
 */
package com.evrebex.scorpion.teams.ui.waitroom

import com.evrebex.scorpion.teams.ui.base.BaseView

interface WaitingRoomView : BaseView {
    /**
     * 关闭视图
     */
    fun closeView()

    /**
     * 设置正在重连网络提示框
     * @param showHide 是否显示/隐藏
     */
    fun setReconnectingVisible(showHide: Boolean)
}
