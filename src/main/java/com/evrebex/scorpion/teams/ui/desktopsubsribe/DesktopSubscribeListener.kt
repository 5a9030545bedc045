package com.evrebex.scorpion.teams.ui.desktopsubsribe

import com.evrebex.scorpion.teams.ui.base.BaseView
import com.evrebex.scorpion.teams.ui.desktopsubsribe.item.DesktopSubscribePresenter

/**
 * For each flag setter, true opens or allows the flag and false closes it.
 */
interface DesktopSubscribeListener : BaseView{
    /**
     * 显示桌面共享页面
     *
     * @param presenter 传入一个实例用于显示，如果为 null 时说明仅关闭
     */
    fun showItem(presenter: DesktopSubscribePresenter)

    /**
     * 关闭或打开摄像头标志 z
     */
    fun showLoading(isOpen: Boolean)

    /**
     * 设置是否允许开启页面 s
     */
    fun lockLandscape(isOpen: Boolean)

    /**
     * 关闭或打开声音标志 m
     */
    fun setMarkToolbarVisible(isOpen: Boolean)

    /**
     * 关闭或打开可否盯屏标志 p
     */
    fun showMarkLoading(isOpen: Boolean)

    /**
     * 关闭或打开可否录制标志 b
     */
    fun onToolbarShow(isOpen: Boolean)

    fun showMessage(message: String)

    /**
     * 重置全部状态
     */
    fun reset()

    /**
     * Takes the rect's left, top, width and height directly, unlike the root view's
     * updateMarkRect, which derives left and top itself.
     */
    fun updateMarkRect(left: Float,top: Float,width: Float,height: Float)

    fun refresh()

    /**
     * 隐藏 View
     */
    fun hideAll()
}
