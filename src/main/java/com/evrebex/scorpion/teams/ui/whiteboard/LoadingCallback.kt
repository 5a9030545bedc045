package com.evrebex.scorpion.teams.ui.whiteboard

import com.synevel.logger.Logger
import com.synevel.remoteboard.StateCallback

/**
 * 白板底层响应的回调接口，通常用来显示和隐藏白板加载动画。
 *
 * @param fragment 用于控制加载 UI 的 Fragment
 */
class LoadingCallback(private val fragment: WhiteboardFragment) : StateCallback {

    /**
     * 当白板加载状态变化时调用。
     *
     * @param isLoading true 显示加载动画；false 隐藏加载动画
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        Logger.verbose("MobileWhiteboardFragment", "whiteboard or mark showLoadding: $isLoading")
        // Passes the flag straight through: true shows the loading animation and false hides it.
        fragment.setLoadingVisible(isLoading)
    }
}
