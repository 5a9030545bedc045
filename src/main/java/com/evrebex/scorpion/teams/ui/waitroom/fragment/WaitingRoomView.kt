/*
 * Declares what a waiting-room screen must offer: setters for texts, logo, mic and camera
 * indicators, and registration of the delegate that handles user actions.
 */
package com.evrebex.scorpion.teams.ui.waitroom.fragment

import com.evrebex.scorpion.teams.ui.base.BaseView

interface WaitingRoomView : BaseView {
    /**
     * 摄像头标签显示的状态
     */
    fun setCameraEnabled(enabled: Boolean)

    /**
     * 等候室委托
     */
    fun setDelegate(delegate: WaitingRoomDelegate)


    /**
     * 设置内容提示信息
     */
    fun setDescription(text: String)

    /**
     * 主题
     */
    fun setTopic(topic: String)

    /**
     * 编号
     */
    fun setNumber(code: String)

    /**
     * 设置标题
     */
    fun setTitle(title: String)

    /**
     * 设置Logo图片
     */
    fun setLogo(url: String)

    /**
     * 麦克风是否打开
     */
    fun setMicEnabled(enabled: Boolean)
}
