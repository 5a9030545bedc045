package com.evrebex.scorpion.teams.ui.whiteboard

import com.evrebex.scorpion.teams.ui.base.BaseView

/**
 * 白板页面的 View 接口，由 WhiteboardFragmentPresenter 驱动。
 */
interface WhiteboardView : BaseView {
    /** 网页白板的地址，须在 applyConferenceMode 之前设置 */
    fun setWhiteboardUrl(url: String)

    /** true 显示网页白板，false 显示原生白板 */
    fun applyConferenceMode(isWebBoard: Boolean)

    /** 工具栏显隐时调整锁定提示的位置 */
    fun updateLockInfoMargin(toolbarShown: Boolean)

    /** 多于一人时为 true */
    fun updateLockState(locked: Boolean)

    /** 移除白板视图 */
    fun detachWhiteboard()
}
