package com.evrebex.scorpion.teams.ui.desktopsubsribe

import com.evrebex.scorpion.teams.ui.base.BaseView
import com.evrebex.scorpion.teams.ui.desktopsubsribe.item.DesktopSubscribePresenter

/**
 * For each Boolean setter, true shows or enables what it names and false hides or disables it.
 */
interface DesktopSubscribeListener : BaseView{
    /**
     * 显示桌面共享页面
     *
     * @param presenter 传入一个实例用于显示，如果为 null 时说明仅关闭
     */
    fun showItem(presenter: DesktopSubscribePresenter)

    /**
     * 显示或隐藏加载中提示
     */
    fun showLoading(isOpen: Boolean)

    /**
     * 锁定横屏或恢复系统方向
     */
    fun lockLandscape(isOpen: Boolean)

    /**
     * 显示或隐藏标注工具栏
     */
    fun setMarkToolbarVisible(isOpen: Boolean)

    /**
     * 显示或隐藏标注加载中
     */
    fun showMarkLoading(isOpen: Boolean)

    /**
     * 工具栏显示或隐藏时调整提示位置
     */
    fun onToolbarShow(isOpen: Boolean)

    fun setSharerName(nickname: String)

    /**
     * 显示暂停共享提示
     */
    fun showPauseLayout()

    /**
     * Takes the rect's left, top, width and height directly, unlike the root view's
     * updateMarkRect, which derives left and top itself.
     */
    fun updateMarkRect(left: Float,top: Float,width: Float,height: Float)

    fun addMarkViews()

    /**
     * 移除标注相关 View
     */
    fun removeMarkViews()
}
